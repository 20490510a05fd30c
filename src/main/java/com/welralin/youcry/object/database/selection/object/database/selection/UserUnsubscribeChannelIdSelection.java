/*
 * Carries the id of a channel left; it defaults to "", but the getter has no null check, so a null
 * that was set comes back as null.
 */
package com.welralin.youcry.object.database.selection.object.database.selection;

public class UserUnsubscribeChannelIdSelection {

    private String unsubscribeToUserChannelId = "";

    public String getUnsubscribeToUserChannelId() {
        return unsubscribeToUserChannelId;
    }

    public void setUnsubscribeToUserChannelId(String unsubscribeToUserChannelId) {
        this.unsubscribeToUserChannelId = unsubscribeToUserChannelId;
    }
}
