// Stand-in for the project's front to the one-click sign-in SDK (a sign-in service, not rebuilt): logs the request, signs nobody in.
package com.calvifen.base.sdk;

import android.util.Log;

public class SaiSDK {
    public static void openGetPermissionWin(boolean selected) {
        Log.d("SaiSDK", "openGetPermissionWin " + selected);
    }
}
