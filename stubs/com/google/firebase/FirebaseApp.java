/* Stand-in for Firebase (not served here with its dependencies): the default app that the other
 * Firebase calls would need; nothing here reads it. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
