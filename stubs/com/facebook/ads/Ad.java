// Stand-in for Facebook Audience Network (served by no reachable registry).
package com.facebook.ads;

public interface Ad {
}
