// In-memory replacement for the Firebase Realtime Database: one store per process, keyed by path; nothing leaves
// the process.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Map<String, Object>> store = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The reference to the value stored at path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(store, path);
    }
}
