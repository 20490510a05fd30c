/*
 * Stores who unsubscribed from whom: the user's channel id, the channel id left, and a createdAt
 * long that defaults to 0.
 */
package com.welralin.youcry.object.database.selection.object.database;

public class UserUnsubscribeTo {

    private String userChannelId = "";
    private String unsubscribeToUserChannelId = "";
    private long createdAt;

    public String getUserChannelId() {
        if(this.userChannelId == null) {
            this.userChannelId = "";
        }
        return this.userChannelId;
    }

    public void setUserChannelId(String channelId) {
        this.userChannelId = channelId;
    }

    public String getUnsubscribeToUserChannelId() {
        // A null set earlier becomes "" here and is saved back, so callers can compare the result
        // without a null check.
        if(this.unsubscribeToUserChannelId == null) {
            this.unsubscribeToUserChannelId = "";
        }
        return this.unsubscribeToUserChannelId;
    }

    public void setUnsubscribeToUserChannelId(String unsubscribeToChannelId) {
        this.unsubscribeToUserChannelId = unsubscribeToChannelId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
