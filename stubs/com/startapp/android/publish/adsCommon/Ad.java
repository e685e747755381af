// Stand-in for the StartApp SDK (served by no reachable registry).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
