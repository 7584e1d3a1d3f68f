/*
 * Stores the application context in a static field at process start. It also makes Realm's default
 * configuration schema version 2 with FenrazoMigration, so later default Realms use that schema.
 */
package com.fenrazo.FenrazoAndroid;

import android.app.Application;
import android.content.Context;

import com.fenrazo.FenrazoAndroid.database.FenrazoMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Keeps the application context for the managers and opens the database at schema version 2.
 */
public class FenrazoApplication extends Application {

    private static Context sContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this)
                .schemaVersion(2)
                .migration(new FenrazoMigration())
                .build());
    }
}
