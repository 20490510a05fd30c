/*
 * Pairs a user's channel id with an array of channel ids. The id starts as ""; the array starts
 * null, and the getter returns the stored array itself, so changes to it show here.
 */
package com.welralin.youcry.object.database.selection.object.http;

public class ScanUserDetail {

    private String userChannelId = "";
    private String[] subscribeChannelId;

    public String getUserChannelId() {
        return userChannelId;
    }

    public void setUserChannelId(String userChannelId) {
        this.userChannelId = userChannelId;
    }

    public String[] getSubscribeChannelId() {
        return subscribeChannelId;
    }

    public void setSubscribeChannelId(String[] subscribeChannelId) {
        this.subscribeChannelId = subscribeChannelId;
    }
}
