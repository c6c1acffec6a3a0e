// Stand-in for the SDK that reads the channel packed into the APK: this build packs none.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
