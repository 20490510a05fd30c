/*
 * A plain bean that Gson writes and reads for the server login and the saved data. The strings
 * start empty, so a new user serializes with "" rather than null.
 */
package com.welralin.youcry.object.database;

/**
 * A user of the app as the server stores it, sent and received as JSON.
 */
public class User {

    private String channelId = "";
    private String title = "";
    private String email = "";
    /**
     * Numbers and flags start at 0 and false, which is also what they keep when the JSON lacks
     * them.
     */
    private int point;
    private boolean banned;
    private boolean fullVersion;
    private long createdAt;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
