// Stand-in for Realm's RealmObject: remembers (transiently) the store it was read from; see README.
package io.realm;

public class RealmObject {

    transient RealmStore store;

    /** Removes this object's row, by its primary key, from the store it was read from (or the default one). */
    public void removeFromRealm() {
        // Realm rejects an object it does not manage.
        RealmStore target = store != null ? store : Realm.getDefaultInstance().store;
        target.remove(this);
    }
}
