/*
 * Stand-in for Google Mobile Ads' MobileAds, which is not served here. It serves no ads: the app's
 * calls to it succeed and do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
