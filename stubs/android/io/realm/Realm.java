// Stand-in for Realm: a small file-backed store (see RealmStore); every Realm opened on the same
// file shares one in-memory store, written to the file on commitTransaction; see README.
package io.realm;

public class Realm {

    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first");
        }
        return new Realm(RealmStore.open(defaultConfiguration));
    }

    /**
     * Does nothing here; in Realm this takes the write lock, and writes made outside a transaction
     * throw.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        store.save();
    }

    /** Inserts the object, or replaces the row with the same primary key; returns a copy read back. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.put(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    public void close() {
    }
}
