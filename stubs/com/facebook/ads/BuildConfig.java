/* Stand-in for the Facebook Audience Network SDK (not served here). */
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
