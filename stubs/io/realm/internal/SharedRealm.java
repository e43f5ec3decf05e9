/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store of one Realm file, shared by every instance open on it. The first open reads the
 * file; each commit writes the whole store back; the last close lets it go.
 */
public final class SharedRealm {
    private static final Map<String, SharedRealm> open = new HashMap<String, SharedRealm>();

    private final String path;
    private final LinkedHashMap<String, Table> tables;
    private int openCount;

    @SuppressWarnings("unchecked")
    private SharedRealm(String path) {
        this.path = path;
        File file = new File(path);
        if (!file.exists()) {
            tables = new LinkedHashMap<String, Table>();
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            tables = (LinkedHashMap<String, Table>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read the Realm file " + path, e);
        }
    }

    public static synchronized SharedRealm getInstance(String path) {
        SharedRealm sharedRealm = open.get(path);
        if (sharedRealm == null) {
            sharedRealm = new SharedRealm(path);
            open.put(path, sharedRealm);
        }
        sharedRealm.openCount++;
        return sharedRealm;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The named table; an empty one is made when there is none. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name, tables);
            tables.put(name, table);
        }
        return table;
    }

    /** Writes the store to a new file, then puts it in the Realm file's place. */
    public synchronized void commit() {
        File file = new File(path);
        File written = new File(path + ".new");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(written))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + path, e);
        }
        if (!written.renameTo(file)) {
            throw new IllegalStateException("Could not replace the Realm file " + path);
        }
    }

    public void close() {
        synchronized (SharedRealm.class) {
            if (--openCount == 0) {
                open.remove(path);
            }
        }
    }
}
