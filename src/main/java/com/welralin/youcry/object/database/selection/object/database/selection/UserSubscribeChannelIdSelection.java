/*
 * Carries the id of a subscribed-to channel.
 */
package com.welralin.youcry.object.database.selection.object.database.selection;

public class UserSubscribeChannelIdSelection {

    private String subscribeToUserChannelId;

    public String getSubscribeToUserChannelId() {
        // Unset and null both read as "", but the field is left null rather than being updated.
        if(this.subscribeToUserChannelId == null) {
            return "";
        }
        return subscribeToUserChannelId;
    }

    public void setSubscribeToUserChannelId(String subscribeToUserChannelId) {
        this.subscribeToUserChannelId = subscribeToUserChannelId;
    }
}
