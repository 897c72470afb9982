// Stand-in for the Firebase Realtime Database client (not served here). The in-memory tree never
// refuses a read, so nothing creates one; it exists for the listeners' onCancelled signature.
package com.google.firebase.database;

public class DatabaseError {
}
