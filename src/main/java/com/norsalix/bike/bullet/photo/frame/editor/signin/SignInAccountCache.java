/*
 * Keeps one process-wide object that reads and clears sign-in entries in the shared preferences
 * file "com.google.android.gms.signin". One key holds the id of the default account, and each
 * account's entries sit under keys built as prefix, colon, id. getDefaultSignInAccount follows
 * that id to the stored account string and passes it to GoogleSignInAccount.a. clearDefaultAccount
 * reads the id first, then removes the pointer and both per-account keys. Every preference read
 * and write holds prefsLock.
 */
package com.norsalix.bike.bullet.photo.frame.editor.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountCache {
    /**
     * Static lock that makes the null check and the construction in getInstance one step, so two
     * threads cannot both create an instance.
     */
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountCache instance;
    private final SharedPreferences prefs;
    private final Lock prefsLock = new ReentrantLock();

    private SignInAccountCache(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInAccountCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new SignInAccountCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    private final String getString(String str) {
        prefsLock.lock();
        try {
            return prefs.getString(str, null);
        } finally {
            prefsLock.unlock();
        }
    }

    private final void removeKey(String str) {
        prefsLock.lock();
        try {
            prefs.edit().remove(str).apply();
        } finally {
            prefsLock.unlock();
        }
    }

    public final void clearDefaultAccount() {
        // The id must be read before its key is removed, because it is needed to build the two
        // per-account keys; the three removals are separate edits, each taking the lock on its
        // own.
        String str = getString("defaultGoogleSignInAccount");
        removeKey("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(str)) {
            removeKey(buildKey("googleSignInAccount", str));
            removeKey(buildKey("googleSignInOptions", str));
        }
    }

    public GoogleSignInAccount getDefaultSignInAccount() {
        return loadAccount(getString("defaultGoogleSignInAccount"));
    }

    /**
     * Returns null for an empty or null id, for a missing stored entry, or when
     * GoogleSignInAccount.a throws a JSONException.
     */
    private final GoogleSignInAccount loadAccount(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = getString(buildKey("googleSignInAccount", str));
        if (str != null) {
            try {
                return GoogleSignInAccount.a(str);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    /**
     * Joins prefix and id with a colon, e.g. ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc"; the builder capacity of 1 + 19 + 3 = 23 equals that length.
     */
    private static String buildKey(String str, String str2) {
        StringBuilder stringBuilder = new StringBuilder(((1 + String.valueOf(str).length()) + String.valueOf(str2).length()));
        stringBuilder.append(str);
        stringBuilder.append(":");
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }
}
