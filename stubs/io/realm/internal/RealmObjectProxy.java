/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * What every generated proxy (a managed object) has.
 */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    /**
     * An unmanaged copy and the shallowest depth at which it was reached.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
