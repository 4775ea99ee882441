// Stand-in for the OAID library: the real one reads a phone vendor's identifier service, which a
// run here does not have. It only keeps the application it was registered with.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.util.Log;

public final class DeviceIdentifier {
    private static Application registered;

    public static void register(Application application) {
        registered = application;
        Log.i("DeviceIdentifier", "registered " + application.getPackageName() + " (no vendor service here)");
    }
}
