package com.google.android.gms.ads;

/**
 * Stand-in for the ad service, which is not served here: it only keeps the current request
 * configuration in memory. No ads are loaded or shown.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
