/*
 * Wraps the id of a channel subscribed to.
 */
package com.welralin.youcry.object.database.selection;

public class UserSubscribeChannelIdSelection {

    private String subscribeToUserChannelId;

    public String getSubscribeToUserChannelId() {
        // The field starts null; "" is returned without being stored, so the field itself stays
        // null.
        if(this.subscribeToUserChannelId == null) {
            return "";
        }
        return subscribeToUserChannelId;
    }

    public void setSubscribeToUserChannelId(String subscribeToUserChannelId) {
        this.subscribeToUserChannelId = subscribeToUserChannelId;
    }
}
