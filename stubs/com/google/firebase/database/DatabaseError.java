// Part of the in-memory replacement for the Firebase Realtime Database: a failed read, which the in-memory store
// never reports.
package com.google.firebase.database;

public class DatabaseError {
    public Exception toException() {
        return new Exception("database read failed");
    }
}
