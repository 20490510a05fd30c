/*
 * Wires the app to the server replacement and the Robolectric device. startServer points
 * GlobalData's server and YouTube URLs at the server. addDeviceAccount gives one channel's token
 * both to the server and to the AccountManager, and savePreference writes saved data where the app
 * reads it at launch. launchSignedIn combines these so MainActivity opens straight into the user
 * list. waitFor waits for work that finishes on other threads by idling the main looper between
 * short sleeps.
 */
package com.welralin.youcry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.welralin.youcry.controller.UserListFragment;
import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.object.SaveData;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.server.YouCryServer;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part for tests and the launcher: the server replacement, the device's Google account,
 * the account picker's answer, and waiting for answers that come back on other threads.
 */
public class AppHost {

    public static YouCryServer startServer() throws Exception {
        YouCryServer server = new YouCryServer();
        server.start(0);
        GlobalData.getInstance().serverUrl = server.getUrl();
        // LoginFragment uses youtubeUrl as the YouTube client's root URL, which ends in a slash so
        // that API paths are joined after it.
        GlobalData.getInstance().youtubeUrl = server.getUrl() + "/";
        return server;
    }

    /** A Google account on the device, signed in to its YouTube channel. */
    public static void addDeviceAccount(YouCryServer server, String email, String channelId, String title) {
        // The token is derived from the channel, so "UC-viewer" gives "token-UC-viewer", and the
        // server is given the same token together with the channel.
        String token = "token-" + channelId;
        server.addChannel(channelId, title, token);
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(email, "com.google");
        shadowOf(accountManager).addAccount(account);
        // The token type matches the one LoginFragment requests, so its blockingGetAuthToken for
        // this account gets this token.
        accountManager.setAuthToken(account, "oauth2:" + YouTubeScopes.YOUTUBE, token);
    }

    /** Answers the activity that the app started for a result last, such as the account picker. */
    public static Intent answerStartedActivity(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** Launches the app for a user who signed in before, and waits for the user list. */
    public static MainActivity launchSignedIn(YouCryServer server, SaveData saveData) throws Exception {
        User user = saveData.getUser();
        addDeviceAccount(server, user.getEmail(), user.getChannelId(), user.getTitle());
        // Both flags are needed: tutorialRead skips the tutorial, and loginBefore makes
        // LoginFragment.init sign in with the saved email.
        saveData.setTutorialRead(true);
        saveData.setLoginBefore(true);
        // Stored the way the app stores it, Base64 of the JSON, in the same file and under the
        // same key that the app reads.
        savePreference(MyEncryption.encode(new Gson().toJson(saveData)));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sign-in goes through a background thread and the server, so this polls until the user
        // list is the current fragment.
        waitFor(() -> current(activity) instanceof UserListFragment);
        return activity;
    }

    /** Stores the app's saved data as the app itself would find it at launch. */
    public static void savePreference(String value) {
        // commit writes synchronously, so the next activity launch finds the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("YouCry", Context.MODE_PRIVATE).edit().putString("SaveData", value).commit();
    }

    public static SaveData saveDataOf(String email, String channelId, String title) {
        SaveData saveData = new SaveData();
        saveData.getUser().setEmail(email);
        saveData.getUser().setChannelId(channelId);
        saveData.getUser().setTitle(title);
        return saveData;
    }

    /** A user known to the server, with the given points. */
    public static User putUser(YouCryServer server, String channelId, String title, int point) {
        // Only these fields are set; the rest keep User's defaults of empty strings, 0 and false.
        User user = new User();
        user.setChannelId(channelId);
        user.setTitle(title);
        user.setPoint(point);
        server.putUser(user);
        return user;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms looper advance and a 50 ms sleep give background work at least 10
        // seconds of real time before the test fails.
        for (int i = 0; i < 200; i++) {
            // The main looper's clock moves on with the real one, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            // Idling the looper does not run AsyncTask or Volley threads; the real sleep gives
            // them time to finish.
            Thread.sleep(50);
        }
        fail("Timed out waiting");
    }

    public static Fragment current(MainActivity activity) {
        // Fragment transactions still pending are committed on the main looper, so it is idled
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }
}
