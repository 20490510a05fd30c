/*
 * Wraps the Mobile Ads SDK for one activity. initAdMobID stores the activity and must run first,
 * because initInterstitialAds and initRewardedVideo build their ads from it. Banners and
 * interstitials are skipped when either the full-version flag or the temporary flag is set;
 * rewarded video ignores both flags. The interstitial is loaded again right after each showing so
 * the next call has one ready. The activity's lifecycle calls are passed on to the rewarded video
 * ad.
 */
package com.welralin.youcry.library.ads;

import android.app.Activity;
import android.view.View;

import com.welralin.youcry.library.LogD;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Banner, interstitial and rewarded video ads. Banners and interstitials stay off for the full
 * version and for a day of temporary full version; counter is the number of interstitials shown.
 */
public class MyGoogleAds {

    static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    static final String REWARDED_VIDEO_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    Activity activity;
    int counter = 0;
    boolean fullVersion = false;
    boolean temporaryFullVerion = false;
    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;

    public void initAdMobID(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, ADMOB_APP_ID);
    }

    /**
     * Restores the count of shown interstitials and the full-version flag, for example from saved
     * data at launch.
     */
    public void initCounter(int counter, boolean fullVersion) {
        this.counter = counter;
        this.fullVersion = fullVersion;
    }

    public int getCounter() {
        return counter;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }

    public boolean isTemporaryFullVerion() {
        return temporaryFullVerion;
    }

    public void setTemporaryFullVerion(boolean temporaryFullVerion) {
        this.temporaryFullVerion = temporaryFullVerion;
    }

    boolean isAdsOff() {
        return fullVersion || temporaryFullVerion;
    }

    /**
     * Hiding the banner with GONE frees its space; otherwise the banner is shown and every call
     * makes a new ad request.
     */
    public void displayAdminAdsense(AdView adView) {
        if (isAdsOff()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void initInterstitialAds() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void displayInterstitial() {
        // Skipped when ads are off, before initInterstitialAds has run, or while the ad is still
        // loading; in those cases counter stays the same.
        if (isAdsOff() || interstitialAd == null || !interstitialAd.isLoaded()) {
            LogD.log("Interstitial not shown");
            return;
        }
        interstitialAd.show();
        // counter grows only when an ad was actually shown.
        counter++;
        // An interstitial shows once, so a new one is requested straight away for the next call.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void initRewardedVideo(RewardedVideoAdListener listener) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    public void loadRewardedVideoAd() {
        // Needs initRewardedVideo first, or rewardedVideoAd is null and this throws; the load is
        // skipped when an ad is already loaded.
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(REWARDED_VIDEO_AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    public boolean isVideoAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void displayRewardedVideoAd() {
        if (isVideoAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void onResume() {
        if (rewardedVideoAd != null) rewardedVideoAd.resume(activity);
    }

    public void onPause() {
        if (rewardedVideoAd != null) rewardedVideoAd.pause(activity);
    }

    public void onDestroy() {
        if (rewardedVideoAd != null) rewardedVideoAd.destroy(activity);
    }
}
