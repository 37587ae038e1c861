// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database; not served
// here): why a listener was cancelled. This in-process database has no access rules, so it cancels
// no listener; the class is here for the listeners' signatures.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error " + code + ": " + message);
    }
}
