// Stand-in for the StartApp SDK (served by no reachable registry): there is never an ad to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        return false;
    }

    public static void onBackPressed(Context context) {
    }
}
