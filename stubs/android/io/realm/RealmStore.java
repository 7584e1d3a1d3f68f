// Stand-in for Realm's storage: rows kept per class (simple name) and primary key, saved with the
// schema version and each class's field names as JSON in one file; see README.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {

    /** One store per file (absolute path), shared by every Realm opened on it. */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();

    // The file's content: {"version":2,"schema":{"Favorite":["id",...]},"rows":{"Favorite":{"12":{...}}}}
    long version;
    LinkedHashMap<String, ArrayList<String>> schema = new LinkedHashMap<>();
    LinkedHashMap<String, LinkedHashMap<String, JsonObject>> rows = new LinkedHashMap<>();

    private transient File file;

    private RealmStore() {
    }

    /** Returns the store of the configuration's file, loading it (and migrating it) on first use. */
    static synchronized RealmStore open(RealmConfiguration config) {
        String path = config.file.getAbsolutePath();
        RealmStore store = STORES.get(path);
        // A cached store is kept for the whole process, so later configurations for its path are
        // ignored, whereas Realm rejects a differing configuration for a file that is still open.
        if (store == null) {
            store = config.file.exists() ? read(config.file) : null;
            if (store == null) {
                store = new RealmStore();
                store.version = config.schemaVersion;
            }
            store.file = config.file;
            // Only upgrades are handled: a stored version above the configured one is left as it
            // is and the file still opens, whereas Realm refuses a schema version lower than the
            // file's.
            if (store.version < config.schemaVersion) {
                if (config.migration != null) {
                    config.migration.migrate(new DynamicRealm(store), store.version, config.schemaVersion);
                }
                store.version = config.schemaVersion;
                store.save();
            }
            STORES.put(path, store);
        }
        return store;
    }

    private static RealmStore read(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, RealmStore.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    synchronized void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /** Inserts or replaces the object's row; returns an object rebuilt from the stored row. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E put(E object) {
        Class<E> type = (Class<E>) object.getClass();
        String className = type.getSimpleName();
        if (!schema.containsKey(className)) {
            ArrayList<String> names = new ArrayList<>();
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    names.add(field.getName());
                }
            }
            schema.put(className, names);
        }
        if (!rows.containsKey(className)) {
            rows.put(className, new LinkedHashMap<>());
        }
        JsonObject row = GSON.toJsonTree(object).getAsJsonObject();
        rows.get(className).put(primaryKey(object), row);
        return rebuild(row, type);
    }

    /** Objects rebuilt from all the stored rows of the class. */
    synchronized <E extends RealmObject> List<E> all(Class<E> type) {
        List<E> objects = new ArrayList<>();
        Map<String, JsonObject> classRows = rows.get(type.getSimpleName());
        if (classRows != null) {
            for (JsonObject row : classRows.values()) {
                objects.add(rebuild(row, type));
            }
        }
        return objects;
    }

    synchronized void remove(RealmObject object) {
        Map<String, JsonObject> classRows = rows.get(object.getClass().getSimpleName());
        if (classRows != null) {
            classRows.remove(primaryKey(object));
        }
    }

    private <E extends RealmObject> E rebuild(JsonObject row, Class<E> type) {
        E object = GSON.fromJson(row, type);
        object.store = this;
        return object;
    }

    private static String primaryKey(Object object) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return String.valueOf(value(field, object));
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey field");
    }

    /** The named field of the class or of its superclasses. */
    static Field field(Class<?> type, String name) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Field field : t.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
    }

    static Object value(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
