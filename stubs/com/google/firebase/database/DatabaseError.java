// Part of the in-memory replacement for the Firebase Realtime Database: see FirebaseDatabase.
// Nothing fails in memory, so no error is ever raised.
package com.google.firebase.database;

public class DatabaseError {
}
