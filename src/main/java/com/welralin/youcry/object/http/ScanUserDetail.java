/*
 * Pairs a user's channel id with an array of channel ids; GlobalData.scanUserDetail holds one. The
 * array starts null, and the setter keeps the caller's array reference.
 */
package com.welralin.youcry.object.http;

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
