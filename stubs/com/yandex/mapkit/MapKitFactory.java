// Stand-in for Yandex MapKit's MapKitFactory: it keeps the API key; setting it again fails with an
// AssertionError, as MapKit's own check does.
package com.yandex.mapkit;

public final class MapKitFactory {
    private static String apiKey;

    private MapKitFactory() {
    }

    public static void setApiKey(String key) {
        if (apiKey != null) {
            throw new AssertionError("The API key is already set");
        }
        apiKey = key;
    }
}
