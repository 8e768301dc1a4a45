package com.draririx.basic.common;

/**
 * Build flags of the basic module (what Gradle would generate): DEV marks a developer build,
 * FORCE_LOG keeps ALog printing in a release build.
 */
public final class BuildConfig {
    public static final boolean DEV = false;
    public static final boolean FORCE_LOG = false;
}
