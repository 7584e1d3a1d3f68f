/*
 * Brings an older Realm schema up to date one step at a time. From version 0 it adds a string
 * field to Event. From version 1 it drops nine object types.
 */
package com.fenrazo.FenrazoAndroid.database;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Class used by Realm in order to perform migrations of database when the schema is modified
 */
public class FenrazoMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            schema.get("Event").addField("broadcastUrl", String.class);
            // Raising the version here lets the next block run in the same call, so a version 0
            // database gets both steps.
            oldVersion++;
        }
        if (oldVersion == 1) {
            schema.remove("Theme");
            schema.remove("User");
            schema.remove("Event");
            schema.remove("ContentDetail");
            schema.remove("BroadcasterDetail");
            schema.remove("BroadcasterObject");
            schema.remove("Image");
            schema.remove("Info");
            schema.remove("MarkerDetail");
            oldVersion++;
        }

    }
}
