// Stand-in for the Google Mobile Ads SDK's entry point (the SDK is not served here).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    static RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

    /**
     * Empty here; the SDK initializes itself with the application ID.
     */
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return rewardedVideoAd;
    }
}
