/*
 * Stores who subscribed to whom: the subscriber's channel id, the target channel id, and a
 * createdAt long that defaults to 0.
 */
package com.welralin.youcry.object.database.selection.object.database;

public class UserSubscribeTo {

    private String userChannelId = "";
    private String subscribeToUserChannelId = "";
    private long createdAt;

    public String getUserChannelId() {
        // Repairs a null set through the setter by storing "" here, so the getter's result is
        // never null and the field stays repaired afterwards.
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
