/*
 * Wraps one channel id; it starts as "", but the getter returns null if null was set.
 */
package com.welralin.youcry.object.database.selection;

public class UserChannelIdSelection {

    private String channelId = "";

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
