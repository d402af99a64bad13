// Stand-in for the Places SDK's Places (the Places SDK isn't served here). It only remembers that
// initialize was called; nothing is fetched, since AutocompleteActivity takes the place as typed.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized = false;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        // The key goes unused here, unlike the SDK.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
