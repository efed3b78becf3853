/*
 * Thin wrapper that forwards each call to one held ad instance and returns its result as is. Apart
 * from that reference it keeps no state. Instances come from the constructor or from the two
 * static factories. Those factories call ad.a with a Context (initInstance also passes three
 * strings and a Bundle) and return whatever a() on the result yields. getEventParameters and
 * setEventParameters are the only methods that add an argument of their own: a fixed boolean.
 */
package com.norsalix.bike.bullet.photo.frame.editor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.ad;

import java.util.List;
import java.util.Map;

public class AnalyticsTracker {

    /**
     * Every instance method goes through this reference. The constructor accepts null without a
     * check, and a null here makes each later call throw NullPointerException.
     */
    private final ad appMeasurement;

    public AnalyticsTracker(ad appMeasurement) {
        this.appMeasurement = appMeasurement;
    }

    public static AnalyticsTracker getInstance(Context context) {
        return ad.a(context).a();
    }

    public void logEvent(String name, String parameter, Bundle bundle) {
        appMeasurement.a(name, parameter, bundle);
    }

    public void setDefaultParameters(Bundle bundle) {
        appMeasurement.a(bundle);
    }

    public String getAppInstanceId() {
        return appMeasurement.f();
    }

    public String getAppId() {
        return appMeasurement.e();
    }

    public String getAppName() {
        return appMeasurement.b();
    }

    public static AnalyticsTracker initInstance(Context context, String appId, String appName, String appVersion, Bundle bundle) {
        return ad.a(context, appId, appName, appVersion, bundle).a();
    }

    public void setUserId(String userId) {
        appMeasurement.b(userId);
    }

    public String getCurrentScreenName() {
        return appMeasurement.c();
    }

    /**
     * Makes the same two-argument call as setEventParameters, but passes true and returns the
     * resulting Bundle.
     */
    public Bundle getEventParameters(Bundle bundle) {
        return appMeasurement.a(bundle, true);
    }

    public int getMaxUserPropertyCount(String name) {
        return appMeasurement.c(name);
    }

    /**
     * The three arguments reach the delegate in the order given. The third is a plain Object, so
     * any type is passed on without checking.
     */
    public void setUserProperty(String appId, String appName, Object appVersion) {
        appMeasurement.a(appId, appName, appVersion);
    }

    public String getSessionId() {
        return appMeasurement.g();
    }

    /**
     * The third argument is a boolean and goes straight through, together with the two strings.
     */
    public Map<String, Object> getUserProperties(String userId, String appId, boolean bundle) {
        return appMeasurement.a(userId, appId, bundle);
    }

    public void sendEvent(String name, String parameter, Bundle bundle) {
        appMeasurement.b(name, parameter, bundle);
    }

    public List<Bundle> getConditionalUserProperties(String userId, String appId) {
        return appMeasurement.a(userId, appId);
    }

    public long getCurrentTimeMillis() {
        return appMeasurement.d();
    }

    public void clearConditionalUserProperty(String name) {
        appMeasurement.a(name);
    }

    /**
     * Counterpart of getEventParameters: the same call, but with false, and its result is dropped.
     */
    public void setEventParameters(Bundle bundle) {
        appMeasurement.a(bundle, false);
    }

    public void setCurrentScreen(Activity activity, String appId, String appName) {
        appMeasurement.a(activity, appId, appName);
    }
}
