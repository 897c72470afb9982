// Stand-in for the Firebase Realtime Database client (not served here): the listener a value read reports to.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
