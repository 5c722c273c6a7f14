/*
 * Stand-in for Firebase Remote Config's settings (no registry serves it; see the README): the
 * builder sets nothing, so developer mode is always off.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public boolean isDeveloperModeEnabled() {
        return false;
    }

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
