/*
 * Holds one unsubscribe record: a user's channel id, the channel id unsubscribed from, and a
 * createdAt value that is 0 until set.
 */
package com.welralin.youcry.object.database;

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
        // As in getUserChannelId, a stored null is turned into "" and written back, so later reads
        // and the field agree.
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
