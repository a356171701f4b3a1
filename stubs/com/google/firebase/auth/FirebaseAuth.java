// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): the signed-in user is
// named by the system property "firebase.auth.displayName"; unset, the user has no name.
package com.google.firebase.auth;

public class FirebaseAuth {

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    /**
     * Never null here; Firebase gives null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.auth.displayName"));
    }
}
