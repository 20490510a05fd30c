/*
 * Holds one save state as a plain mutable bean: a User, an ads counter, two boolean flags and five
 * long values. Every field starts at null, zero or false and changes only through its setter, with
 * no checks or links between fields. getUser is the only accessor with logic.
 */
package com.welralin.youcry.object;

import com.welralin.youcry.object.database.User;

public class SaveData {

    /**
     * Stays null until setUser or the first getUser call fills it.
     */
    private User user = null;

    /**
     * Starts at zero. Nothing in this class bounds it or resets it.
     */
    private int adsCounter = 0;

    private boolean isTutorialRead = false;
    /**
     * Both flags are false for a fresh save.
     */
    private boolean isLoginBefore = false;

    /**
     * These five longs default to 0, and no setter checks their range or their order against each
     * other.
     */
    private long dailyPointTakenDate = 0;
    private long day1 = 0;
    private long day2 = 0;
    private long day3 = 0;
    private long temporaryFullVersionDate = 0;

    /**
     * Creates and keeps an empty User on demand, so this never returns null, even after
     * setUser(null).
     */
    public User getUser() {
        if(this.user == null) {
            // Stored in the field, so later calls return this same instance.
            user = new User();
        }
        return this.user;
    }

    public void setUser(User user) {
        // Null is accepted here, and the next getUser call replaces it with a fresh User.
        this.user = user;
    }

    public int getAdsCounter() {
        return adsCounter;
    }

    public void setAdsCounter(int adsCounter) {
        this.adsCounter = adsCounter;
    }

    public boolean isTutorialRead() {
        return isTutorialRead;
    }

    public void setTutorialRead(boolean tutorialRead) {
        isTutorialRead = tutorialRead;
    }

    public boolean isLoginBefore() {
        return isLoginBefore;
    }

    public void setLoginBefore(boolean loginBefore) {
        isLoginBefore = loginBefore;
    }

    public long getDailyPointTakenDate() {
        return dailyPointTakenDate;
    }

    public void setDailyPointTakenDate(long dailyPointTakenDate) {
        this.dailyPointTakenDate = dailyPointTakenDate;
    }

    public long getDay1() {
        return day1;
    }

    public void setDay1(long day1) {
        this.day1 = day1;
    }

    public long getDay2() {
        return day2;
    }

    public void setDay2(long day2) {
        this.day2 = day2;
    }

    public long getDay3() {
        return day3;
    }

    public void setDay3(long day3) {
        this.day3 = day3;
    }

    public long getTemporaryFullVersionDate() {
        return temporaryFullVersionDate;
    }

    public void setTemporaryFullVersionDate(long temporaryFullVersionDate) {
        // Stored as given, with no comparison to the other long values.
        this.temporaryFullVersionDate = temporaryFullVersionDate;
    }
}
