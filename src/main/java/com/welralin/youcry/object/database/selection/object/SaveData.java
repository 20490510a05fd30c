package com.welralin.youcry.object.database.selection.object;

import com.welralin.youcry.object.database.selection.object.database.User;

public class SaveData {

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
     * Creates and keeps an empty User on demand, so this never returns null, even after
     * setUser(null).
     */
    public User getUser() {
        if(this.user == null) {
            user = new User();
        }
        return this.user;
    }

    public void setUser(User user) {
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
}
