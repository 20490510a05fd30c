/*
 * Wraps the id of a channel unsubscribed from; it starts as "", and the getter returns whatever
 * was set, null included.
 */
package com.welralin.youcry.object.database.selection;

public class UserUnsubscribeChannelIdSelection {

    private String unsubscribeToUserChannelId = "";

    public String getUnsubscribeToUserChannelId() {
        return unsubscribeToUserChannelId;
    }

    public void setUnsubscribeToUserChannelId(String unsubscribeToUserChannelId) {
        this.unsubscribeToUserChannelId = unsubscribeToUserChannelId;
    }
}
