// Part of the in-memory replacement for the Firebase Realtime Database: a path in its store.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final Map<String, Map<String, Object>> store;
    private final String path;

    DatabaseReference(Map<String, Map<String, Object>> store, String path) {
        this.store = store;
        this.path = path;
    }

    /** Reads the value once and hands it to the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(store.get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Stores the value's public fields as data under the path. */
    public void setValue(Object value) {
        Map<String, Object> data = new HashMap<>();
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    data.put(field.getName(), field.get(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        store.put(path, data);
    }
}
