/*
 * Hosts the app's single fragment container and sets up shared state in GlobalData during
 * onCreate. It registers itself, prepares preferences, the HTTP helper and ad handling, then
 * restores SaveData from encoded JSON in shared preferences or starts with a new one. The restored
 * data sets the ad counter and whether a one-day full version is active, and its tutorial flag
 * picks the first screen. Activity results go to the billing helper and, on the login screen, to
 * the login fragment. On destroy the ad counter is copied back into SaveData, which is encoded and
 * committed before GlobalData is torn down.
 */
package com.welralin.youcry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.welralin.youcry.controller.DashboardFragment;
import com.welralin.youcry.controller.LoginFragment;
import com.welralin.youcry.controller.UserListFragment;
import com.welralin.youcry.controller.tutorial.TutorialExplanationFragment;
import com.welralin.youcry.library.AndroidHttpUtils;
import com.welralin.youcry.library.LogD;
import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.library.MySharePreferences;
import com.welralin.youcry.library.ads.MyGoogleAds;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.model.ScreenName;
import com.welralin.youcry.model.SharedPreferencesKeys;
import com.welralin.youcry.object.SaveData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {
    public Gson gson = new Gson();
    GlobalData globalData = GlobalData.getInstance();

    MainActivity mainActivity = this;

    /**
     * Formats to day precision, so two timestamps on the same calendar day give equal strings;
     * initGoogleAds relies on this to compare dates.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");


    /**
     * Set by the first back press and cleared 2000 ms later, so a second press inside that window
     * finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // With a first press at 0 ms, a press at 1500 ms exits, while a press at 2500 ms only
        // shows the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    public void init(){
        LogD.tagName = MainActivity.class.getName();
        // Other code reaches the activity through GlobalData, so it is stored before any setup
        // that might look it up.
        GlobalData.getInstance().mainActivity = mainActivity;

        // Preferences must be initialised before the saved-data read below calls
        // getSharedPreferences().
        MySharePreferences.getInstance().init(mainActivity);
        globalData.androidHttpUtils = new AndroidHttpUtils(mainActivity);

        globalData.myGoogleAds = new MyGoogleAds();

        // Ad ID initialization is deferred slightly
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                globalData.myGoogleAds.initAdMobID(mainActivity);
            }
        }, 200);

        // The empty default means nothing has been saved yet, which leads to a new SaveData.
        String json = MySharePreferences.getInstance().getSharedPreferences().getString(SharedPreferencesKeys.SAVE_DATA, "");
        if(json.isEmpty()){
            globalData.saveData = new SaveData();
        }
        else{
            // If decoding yields an empty string, a new SaveData is used instead of parsing.
            json = MyEncryption.decode(json);
            if(!json.isEmpty()){
                globalData.saveData = gson.fromJson(json, SaveData.class);
            }
            else{
                globalData.saveData = new SaveData();
            }
        }

        // Must run after saveData is assigned, because it reads the ad counter, the user and the
        // temporary full-version date from it.
        initGoogleAds();

        // Check Tutorial
        if(!globalData.saveData.isTutorialRead()){
            gotoFirstOpenFragment();
        }
        else{
            gotoLoginFragment();
        }



    }

    private void initGoogleAds() {
        globalData.myGoogleAds.initCounter(globalData.saveData.getAdsCounter(),
                globalData.saveData.getUser().isFullVersion());

        // The temporary full version counts only on the calendar day of the stored timestamp: one
        // from earlier today formats to the same yyyyMMdd as now and enables it, while one from
        // yesterday does not.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(globalData.saveData.getTemporaryFullVersionDate());

        String temporaryFullVersionString = simpleDateFormat.format(cal.getTime());
        String currentDateString = simpleDateFormat.format(System.currentTimeMillis());
        LogD.log("temporaryFullVersion=" + temporaryFullVersionString);
        LogD.log("currentDateString=" + currentDateString);

        if (temporaryFullVersionString.equals(currentDateString)) {
            globalData.myGoogleAds.setTemporaryFullVerion(true);
        } else {
            globalData.myGoogleAds.setTemporaryFullVerion(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the billing helper's mHelper is null the method returns here, so the login fragment
        // does not receive the result in that case.
        if(globalData.iapAndroid != null) {
            // Involves IAB
            if(globalData.iapAndroid.mHelper == null) return;
            else if (globalData.iapAndroid.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                LogD.log("IAP Successfully done");
                if(globalData.menuFragment != null) {
                    globalData.menuFragment.updatePurchaseProgress();
                }
            }
        }

        // Results are forwarded only while the login screen is current; one arriving on any other
        // screen goes no further.
        if(globalData.screenName == ScreenName.LOGIN){
            if(globalData.loginFragment != null) {
                globalData.loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome to EasyPermissions so it can dispatch grant or deny callbacks to this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        LogD.log("onResume() Called");
        // Ads are resumed and paused in step with the activity's own lifecycle.
        globalData.myGoogleAds.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogD.log("onPause() Called");
        globalData.myGoogleAds.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogD.log("onDestroy() Called");

        globalData.myGoogleAds.onDestroy();
        // The live counter is copied into SaveData before serialising, so the stored count carries
        // over to the next launch.
        globalData.saveData.setAdsCounter(globalData.myGoogleAds.getCounter());

        // commit() writes synchronously, and this save comes before globalData.onDestroy() tears
        // down the shared objects it reads.
        MySharePreferences.getInstance().getEditor().putString(SharedPreferencesKeys.SAVE_DATA, MyEncryption.encode(gson.toJson(globalData.saveData))).commit();

        globalData.onDestroy();

        super.onDestroy();
    }

    public void gotoFirstOpenFragment(){
        // The first launch opens the tutorial at page 1, marked as a first open.
        TutorialExplanationFragment fragment = TutorialExplanationFragment.newInstance(1);
        fragment.setFirstOpen(true);
        // Each goto method replaces whatever fragment currently occupies mainFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment).commit();
    }

    public void gotoLoginFragment(){
        LoginFragment fragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment).commit();
    }

    public void gotoDashboardFragment(){
        DashboardFragment fragment = new DashboardFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment).commit();
    }

    public void gotoUserListFragment(){
        UserListFragment fragment = new UserListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment, fragment).commit();
    }


}
