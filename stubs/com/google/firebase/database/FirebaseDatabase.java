// Stand-in for Firebase Realtime Database (com.google.firebase.database; not served here): one
// in-memory tree per process, shared by every reference. Writes (DatabaseReference.setValue,
// removeValue, updateChildren) change it at once; the listeners of the changed locations, and of the
// locations above and below them, are then told on the main thread, as Firebase does. Data is kept
// as Firebase keeps it: whole numbers as Long, other numbers as Double, objects as maps of their
// fields, lists as maps keyed "0", "1", ..., children ordered by key (integer keys first).
//
// Test hook: clear() empties the tree and drops every listener without telling them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class FirebaseDatabase {

    private static final Gson GSON = new Gson();

    private static final Pattern INTEGER_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");

    // Firebase's key order: keys that are 32-bit integers first, by value, then the others as text.
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long ia = integerKey(a);
        Long ib = integerKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    // The whole tree; nodes are never changed, a write builds new maps along its path.
    private Object root;

    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final Object listener;
        volatile boolean active = true;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    /**
     * Unlike Firebase, which throws IllegalStateException here when no default FirebaseApp has
     * been initialized, this stub needs no app and makes its single tree on the first call.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    // Test hook: empties the tree and drops every listener, telling none of them.
    public synchronized void clear() {
        root = null;
        for (Registration registration : registrations) {
            registration.active = false;
        }
        registrations.clear();
    }

    synchronized void addListener(List<String> path, Object listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        Object node = nodeAt(root, path);
        if (listener instanceof ValueEventListener) {
            deliver(registration, () -> ((ValueEventListener) listener).onDataChange(snapshot(path, node)));
        } else {
            String previous = null;
            for (Map.Entry<String, Object> child : childrenOf(node).entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                String previousKey = previous;
                deliver(registration, () -> ((ChildEventListener) listener).onChildAdded(snapshot, previousKey));
                previous = child.getKey();
            }
        }
    }

    synchronized void removeListener(List<String> path, Object listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = withNode(root, path, 0, toNode(value));
        tellListeners(before, root, path);
    }

    synchronized void update(List<String> path, Map<String, Object> update) {
        Object before = root;
        Object after = root;
        // Firebase's updateChildren throws a DatabaseException when one key's path lies above
        // another's; here the entries are applied one after another in the map's iteration order,
        // so with "a" and "a/b" the entry iterated later wins where they overlap.
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(parsePath(entry.getKey()));
            after = withNode(after, childPath, 0, toNode(entry.getValue()));
        }
        root = after;
        tellListeners(before, after, path);
    }

    // Tells each listener at, above or below the changed path what changed at its location.
    private void tellListeners(Object before, Object after, List<String> changed) {
        for (Registration registration : registrations) {
            List<String> path = registration.path;
            if (!isPrefix(path, changed) && !isPrefix(changed, path)) {
                continue;
            }
            Object oldNode = nodeAt(before, path);
            Object newNode = nodeAt(after, path);
            if (Objects.equals(oldNode, newNode)) {
                continue;
            }
            if (registration.listener instanceof ValueEventListener) {
                ValueEventListener listener = (ValueEventListener) registration.listener;
                deliver(registration, () -> listener.onDataChange(snapshot(path, newNode)));
            } else {
                ChildEventListener listener = (ChildEventListener) registration.listener;
                Map<String, Object> oldChildren = childrenOf(oldNode);
                Map<String, Object> newChildren = childrenOf(newNode);
                for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
                    if (!newChildren.containsKey(child.getKey())) {
                        DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                        deliver(registration, () -> listener.onChildRemoved(snapshot));
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> child : newChildren.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    String previousKey = previous;
                    if (!oldChildren.containsKey(child.getKey())) {
                        deliver(registration, () -> listener.onChildAdded(snapshot, previousKey));
                    } else if (!oldChildren.get(child.getKey()).equals(child.getValue())) {
                        deliver(registration, () -> listener.onChildChanged(snapshot, previousKey));
                    }
                    previous = child.getKey();
                }
            }
        }
    }

    // Runs the call on the main thread, unless the listener has been removed by then.
    private static void deliver(Registration registration, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                call.run();
            }
        });
    }

    private static DataSnapshot snapshot(List<String> path, Object node) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    /**
     * Firebase rejects keys containing '.', '#', '$', '[' or ']' with a DatabaseException; this
     * stub accepts any text and only drops empty segments, so "a//b/" gives the keys a and b.
     */
    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            node = childrenOf(node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> childrenOf(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    // A copy of node with the node at path (from index i) replaced; an emptied map disappears.
    private static Object withNode(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        SortedMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        children.putAll(childrenOf(node));
        String key = path.get(i);
        Object child = withNode(children.get(key), path, i + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    // Turns a written value into a node of the tree.
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return toNumber((Number) value);
        }
        if (value instanceof Map) {
            SortedMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    // Firebase rejects a map whose keys are not Strings; this stub turns each key
                    // into text with String.valueOf, so an Integer key 5 is stored as "5".
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
        }
        if (value instanceof List) {
            Map<String, Object> indexed = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                indexed.put(String.valueOf(i), list.get(i));
            }
            return toNode(indexed);
        }
        if (value instanceof JsonElement) {
            return fromJson((JsonElement) value);
        }
        // Firebase maps a custom object through its public getters and fields; this stub uses
        // Gson, which reads the object's fields directly, private ones included, and ignores
        // getters.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return toNumber(primitive.getAsNumber());
            }
            return primitive.getAsString();
        }
        Map<String, Object> children = new HashMap<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                children.put(String.valueOf(i), array.get(i));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                children.put(entry.getKey(), entry.getValue());
            }
        }
        return toNode(children);
    }

    // Whole numbers become Long, others Double.
    private static Object toNumber(Number number) {
        if (number instanceof Long || number instanceof Integer || number instanceof Short
                || number instanceof Byte || number instanceof AtomicInteger || number instanceof AtomicLong
                || number instanceof BigInteger) {
            return number.longValue();
        }
        double d = number.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) <= Long.MAX_VALUE) {
            return (long) d;
        }
        return d;
    }

    private static Long integerKey(String key) {
        if (!INTEGER_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    static JsonElement toJson(Object node) {
        if (node == null) {
            return JsonNull.INSTANCE;
        }
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Object> child : childrenOf(node).entrySet()) {
                object.add(child.getKey(), toJson(child.getValue()));
            }
            return object;
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        return new JsonPrimitive((String) node);
    }

    // A node as a plain value; a map becomes a modifiable HashMap, as Firebase gives.
    static Object toPlainValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> child : childrenOf(node).entrySet()) {
            map.put(child.getKey(), toPlainValue(child.getValue()));
        }
        return map;
    }
}
