// Stand-in for Realm (io.realm): the real storage engine is Android-only native code that cannot load
// here. This one keeps one list of objects per model class and writes it, as JSON made by Gson, to
// <files dir>/default.realm/<class name>.json on each commit, so the data outlives the process. A new
// Realm (from getInstance) reads the files again.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Gson GSON = new Gson();

    // Set by init: the folder that holds the stored classes' files.
    private static File directory;

    private final RealmConfiguration configuration;

    // The objects of each class read so far; the committed state plus the open transaction's changes.
    private final Map<Class<?>, List<Object>> objects = new HashMap<>();

    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
        directory = new File(context.getFilesDir(), "default.realm");
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) before Realm.getInstance");
        }
        return new Realm(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    // Writes every class read by this Realm to its file.
    public void commitTransaction() {
        checkInTransaction();
        directory.mkdirs();
        for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
            File file = fileOf(entry.getKey());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(entry.getValue(), writer);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        inTransaction = false;
    }

    // On an exception the changes are dropped (the files are read again later) and it is rethrown.
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            objects.clear();
            inTransaction = false;
            throw e;
        }
        commitTransaction();
    }

    // Stores a copy of the object and returns that copy, the stored one.
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        E copy = copyOf(object);
        objectsOf(object.getClass()).add(copy);
        return copy;
    }

    // A stored object stays as it is (its changes are written on commit); another one replaces the
    // stored object with the same @PrimaryKey value, or is added.
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<Object> stored = objectsOf(object.getClass());
        for (Object o : stored) {
            if (o == object) {
                return object;
            }
        }
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey field");
        }
        E copy = copyOf(object);
        try {
            for (int i = 0; i < stored.size(); i++) {
                if (Objects.equals(key.get(stored.get(i)), key.get(copy))) {
                    stored.set(i, copy);
                    return copy;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        stored.add(copy);
        return copy;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        objectsOf(clazz).clear();
    }

    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        return (List<E>) objectsOf(clazz);
    }

    private List<Object> objectsOf(Class<?> clazz) {
        List<Object> list = objects.get(clazz);
        if (list == null) {
            list = read(clazz);
            objects.put(clazz, list);
        }
        return list;
    }

    private List<Object> read(Class<?> clazz) {
        File file = fileOf(clazz);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<Object> list = GSON.fromJson(reader, TypeToken.getParameterized(ArrayList.class, clazz).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (JsonParseException e) {
            // The stored objects no longer fit the class: its fields changed since they were written.
            if (!configuration.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Migration is required for " + clazz.getName(), e);
            }
            file.delete();
            return new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File fileOf(Class<?> clazz) {
        return new File(directory, clazz.getName() + ".json");
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
