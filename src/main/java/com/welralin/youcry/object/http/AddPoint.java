/*
 * Request body for a change in one channel's points, written as JSON. The strings start empty, so
 * unset ones serialize as "" and not null.
 */
package com.welralin.youcry.object.http;

/**
 * Points added to (or, when negative, taken from) a channel's balance. The transaction id makes a
 * repeated request count once.
 */
public class AddPoint {

    private String channelId = "";
    private int points;
    private String transactionId = "";
    private String remark = "";

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
