/*
 * Keeps app-wide shared state in one eagerly created singleton: the main activity, fragments,
 * saved data, service clients, ad and purchase helpers, server URLs and the current screen.
 * Callers reach it through getInstance() and read or write the public fields directly, so each
 * field holds null or its default until some other code assigns it.
 */
package com.welralin.youcry.model;

import com.welralin.youcry.MainActivity;
import com.welralin.youcry.controller.LoginFragment;
import com.welralin.youcry.controller.MenuFragment;
import com.welralin.youcry.controller.UserListFragment;
import com.welralin.youcry.library.AndroidHttpUtils;
import com.welralin.youcry.library.ads.MyGoogleAds;
import com.welralin.youcry.library.googleIap.IapAndroid;
import com.welralin.youcry.object.SaveData;
import com.welralin.youcry.object.http.ScanUserDetail;
import com.google.api.services.youtube.YouTube;

public class GlobalData {
    /**
     * Built when the class is initialised, so getInstance never returns null and needs no locking.
     */
    private static GlobalData ourInstance = new GlobalData();


    public MainActivity mainActivity = null;
    public MenuFragment menuFragment = null;
    public UserListFragment userListFragment = null;

    /**
     * Starts at LOGIN rather than FIRST_OPEN.
     */
    public ScreenName screenName = ScreenName.LOGIN;

    // PAGE / FRAGMENT
    public LoginFragment loginFragment = null;

    // DATA HOLDER
    public SaveData saveData = null;

    // SERVICE
    public YouTube youTubeService = null;
    public AndroidHttpUtils androidHttpUtils = null;



    public String serverUrl = "http://leaderboard.example";
    // Root of the YouTube Data API, ending in "/"
    public String youtubeUrl = "https://www.googleapis.com/";

    // ADVERTISEMENT
    public MyGoogleAds myGoogleAds = null;
    public IapAndroid iapAndroid = null;

    public ScanUserDetail scanUserDetail = null;



    public static GlobalData getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared object.
     */
    private GlobalData() { }




    public void onDestroy() {

    }

}
