// Stand-in for Facebook Audience Network (served by no reachable registry): why no ad came.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
