// Stand-in for the Google Mobile Ads SDK's reward of a watched video (the SDK is not served here).
package com.google.android.gms.ads.reward;

public class RewardItem {

    String type;
    int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
