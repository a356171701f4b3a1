// Part of the in-memory replacement for the Firebase Realtime Database: a place in the tree.
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A place in the in-memory tree. Unlike the Firebase SDK, where setValue returns a Task<Void> and
 * child rejects keys containing '.', '#', '$', '[' or ']', setValue here returns nothing and child
 * accepts any name.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public void setValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            value = ((Number) value).longValue();
        }
        database.root = put(database.root, keys(), 0, value);
        for (Map.Entry<DatabaseReference, ValueEventListener> listener : database.listeners) {
            String watched = listener.getKey().path;
            if (within(path, watched) || within(watched, path)) {
                database.deliver(listener.getValue(), listener.getKey().snapshot());
            }
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.add(new AbstractMap.SimpleEntry<>(this, listener));
        database.deliver(listener, snapshot());
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.removeIf(entry -> entry.getKey().path.equals(path) && entry.getValue() == listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(listener, snapshot());
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(database.root).child(path);
    }

    private String[] keys() {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean within(String place, String above) {
        return above.isEmpty() || place.equals(above) || place.startsWith(above + "/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int depth, Object value) {
        if (depth == keys.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(keys[depth]), keys, depth + 1, value);
        if (child == null) {
            copy.remove(keys[depth]);
        } else {
            copy.put(keys[depth], child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
