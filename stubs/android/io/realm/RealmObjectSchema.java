// Stand-in for Realm's per-class schema: a stored list of field names; see README.
package io.realm;

import java.util.List;

public class RealmObjectSchema {

    private final List<String> fields;

    RealmObjectSchema(List<String> fields) {
        this.fields = fields;
    }

    public RealmObjectSchema addField(String name, Class<?> type) {
        // Duplicates are skipped here; Realm throws.
        if (!fields.contains(name)) {
            fields.add(name);
        }
        return this;
    }
}
