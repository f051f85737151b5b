// Part of the in-memory replacement for the Firebase Realtime Database: receives what a read found.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
