// Stand-in for Realm's schema: the stored class -> field-name lists of the file-backed store; see README.
package io.realm;

import java.util.List;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** Returns the stored class's schema, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        List<String> fields = store.schema.get(className);
        return fields == null ? null : new RealmObjectSchema(fields);
    }

    /** Drops the class and all its rows. */
    public void remove(String className) {
        store.schema.remove(className);
        store.rows.remove(className);
    }
}
