/* Stand-in for Realm (io.realm), which is not served and whose storage engine is native: see README. */
package io.realm;

import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of model objects. Unmanaged, it is a plain list; managed, it reads and writes the links
 * of one row's list column.
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final Class<E> clazz;
    private final LinkView view;
    private final BaseRealm realm;
    private final List<E> unmanaged;

    public RealmList() {
        clazz = null;
        view = null;
        realm = null;
        unmanaged = new ArrayList<E>();
    }

    public RealmList(Class<E> clazz, LinkView view, BaseRealm realm) {
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
        unmanaged = null;
    }

    public boolean isManaged() {
        return realm != null;
    }

    @Override
    public E get(int location) {
        if (!isManaged()) {
            return unmanaged.get(location);
        }
        realm.checkIfValid();
        return realm.get(clazz, view.getUncheckedRow(location), false);
    }

    @Override
    public int size() {
        return isManaged() ? (int) view.size() : unmanaged.size();
    }

    /**
     * On a managed list an unmanaged object is copied into the Realm first.
     */
    @Override
    public void add(int location, E object) {
        if (!isManaged()) {
            unmanaged.add(location, object);
            return;
        }
        realm.checkIfValid();
        if (!RealmObject.isManaged(object)) {
            object = ((Realm) realm).copyToRealm(object);
        }
        view.insert(location, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public E remove(int location) {
        E removed = get(location);
        if (isManaged()) {
            view.remove(location);
        } else {
            unmanaged.remove(location);
        }
        return removed;
    }

    /**
     * Deletes every object of a managed list from the Realm, which leaves the list empty.
     */
    public boolean deleteAllFromRealm() {
        if (!isManaged()) {
            throw new UnsupportedOperationException("This method is only supported in managed mode.");
        }
        boolean deleted = !isEmpty();
        while (!isEmpty()) {
            ((RealmObject) get(0)).deleteFromRealm();
        }
        return deleted;
    }
}
