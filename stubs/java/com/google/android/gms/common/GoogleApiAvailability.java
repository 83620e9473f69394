// Stand-in for Google Play services' GoogleApiAvailability, which no registry here serves.
// It reports the services as present (status 0, SUCCESS), so that the GCM stand-in is used.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** No other status is ever reported, so none can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
