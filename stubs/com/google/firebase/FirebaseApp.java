// Stand-in for the Firebase app of the Firebase Android SDK, which no registry here serves:
// initializeApp gives an app and does nothing else.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
