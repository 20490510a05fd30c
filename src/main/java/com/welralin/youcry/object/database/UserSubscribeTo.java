/*
 * Holds one subscription record: a user's channel id, the channel id subscribed to, and a
 * createdAt value that stays 0 until set.
 */
package com.welralin.youcry.object.database;

public class UserSubscribeTo {

    private String userChannelId = "";
    private String subscribeToUserChannelId = "";
    private long createdAt;

    public String getUserChannelId() {
        // A null given to the setter is replaced by "" on the next read and kept, so this getter
        // never returns null.
        if(this.userChannelId == null) {
            this.userChannelId = "";
        }
        return this.userChannelId;
    }

    public void setUserChannelId(String userChannelId) {
        this.userChannelId = userChannelId;
    }

    public String getSubscribeToUserChannelId() {
        if(this.subscribeToUserChannelId == null) {
            this.subscribeToUserChannelId = "";
        }
        return this.subscribeToUserChannelId;
    }

    public void setSubscribeToUserChannelId(String subscribeToUserChannelId) {
        this.subscribeToUserChannelId = subscribeToUserChannelId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
