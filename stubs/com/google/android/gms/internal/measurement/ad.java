/* Stand-in for Google Analytics for Firebase's measurement client (not served here): keeps the
 * events, parameters and user properties on this device and sends nothing. */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norsalix.bike.bullet.photo.frame.editor.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each logged event in memory as a Bundle: the default parameters, overlaid by the event's
 * own, plus _origin and _name. User properties go into a map, and conditional ones are always
 * empty. Unlike Firebase Analytics, nothing is ever uploaded. Only the first a(Context, ...) call
 * sets the app id, name and defaults; later calls return that instance and ignore their arguments.
 */
public class ad {
    private static ad instance;

    private final String appId;
    private final String appName;
    private final Bundle defaults = new Bundle();
    private final List<Bundle> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private final String instanceId = UUID.randomUUID().toString();
    private String userId;
    private String screen;

    private ad(Context context, String appId, String appName) {
        this.appId = appId != null ? appId : context.getPackageName();
        this.appName = appName;
    }

    public static ad a(Context context) {
        return a(context, null, null, null, null);
    }

    public static ad a(Context context, String appId, String appName, String appVersion, Bundle bundle) {
        if (instance == null) {
            instance = new ad(context, appId, appName);
            if (bundle != null) {
                instance.defaults.putAll(bundle);
            }
        }
        return instance;
    }

    public AnalyticsTracker a() {
        return new AnalyticsTracker(this);
    }

    /** Logs an event with the default parameters under its own. */
    public void a(String origin, String name, Bundle params) {
        Bundle event = new Bundle(defaults);
        if (params != null) {
            event.putAll(params);
        }
        event.putString("_origin", origin);
        event.putString("_name", name);
        events.add(event);
    }

    public void b(String origin, String name, Bundle params) {
        a(origin, name, params);
    }

    public void a(Bundle params) {
        defaults.clear();
        if (params != null) {
            defaults.putAll(params);
        }
    }

    /** Without read, sets the default parameters; either way returns them. */
    public Bundle a(Bundle params, boolean read) {
        if (!read) {
            a(params);
        }
        return new Bundle(defaults);
    }

    public String f() {
        return instanceId;
    }

    public String e() {
        return appId;
    }

    public String b() {
        return appName;
    }

    public void b(String userId) {
        this.userId = userId;
        userProperties.put("_id", userId);
    }

    public String c() {
        return screen;
    }

    public int c(String origin) {
        return 25;
    }

    public void a(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    public String g() {
        return userId;
    }

    public Map<String, Object> a(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if ((includeInternal || !entry.getKey().startsWith("_")) && (prefix == null || entry.getKey().startsWith(prefix))) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public List<Bundle> a(String origin, String prefix) {
        // no conditional user property is ever set on this device
        return new ArrayList<>();
    }

    public long d() {
        return System.currentTimeMillis();
    }

    public void a(String name) {
        userProperties.remove(name);
    }

    public void a(Activity activity, String screenName, String screenClass) {
        screen = screenName != null ? screenName : activity.getClass().getSimpleName();
    }
}
