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
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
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

    private final String getString(String key) {
        prefsLock.lock();
        try {
            return prefs.getString(key, null);
        } finally {
            prefsLock.unlock();
        }
    }

    private final void removeKey(String key) {
        prefsLock.lock();
        try {
            prefs.edit().remove(key).apply();
        } finally {
            prefsLock.unlock();
        }
    }

    public final void clearDefaultAccount() {
        // The id must be read before its key is removed, because it is needed to build the two
        // per-account keys; the three removals are separate edits, each taking the lock on its
        // own.
        String accountId = getString("defaultGoogleSignInAccount");
        removeKey("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountId)) {
            removeKey(buildKey("googleSignInAccount", accountId));
            removeKey(buildKey("googleSignInOptions", accountId));
        }
    }

    public GoogleSignInAccount getDefaultSignInAccount() {
        return loadAccount(getString("defaultGoogleSignInAccount"));
    }

    /**
     * Returns null for an empty or null id, for a missing stored entry, or when
     * GoogleSignInAccount.a throws a JSONException.
     */
    private final GoogleSignInAccount loadAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String accountJson = getString(buildKey("googleSignInAccount", accountId));
        if (accountJson != null) {
            try {
                return GoogleSignInAccount.a(accountJson);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    /**
     * Joins prefix and id with a colon, e.g. ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc".
     */
    private static String buildKey(String prefix, String id) {
        return prefix + ":" + id;
    }
}
