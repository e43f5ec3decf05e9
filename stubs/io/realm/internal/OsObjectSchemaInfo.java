/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fields a model expects in its table.
 */
public class OsObjectSchemaInfo {
    private final List<Property> properties;

    private OsObjectSchemaInfo(List<Property> properties) {
        this.properties = Collections.unmodifiableList(properties);
    }

    public List<Property> getProperties() {
        return properties;
    }

    public static class Property {
        public final String name;
        public final RealmFieldType type;
        public final boolean required;
        /** The class a list links to, or null for a plain field. */
        public final String linkedClassName;

        Property(String name, RealmFieldType type, boolean required, String linkedClassName) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.linkedClassName = linkedClassName;
        }
    }

    public static class Builder {
        private final List<Property> properties = new ArrayList<Property>();

        public Builder(String className) {
        }

        /** Primary keys and indexes are not kept by this stand-in. */
        public Builder addProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            properties.add(new Property(name, type, isRequired, null));
            return this;
        }

        public Builder addLinkedProperty(String name, RealmFieldType type, String linkedClassName) {
            properties.add(new Property(name, type, false, linkedClassName));
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(properties);
        }
    }
}
