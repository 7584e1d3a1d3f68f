// Stand-in for Realm's migration hook: run when the stored schema version is below the configured one; see README.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
