package com.welralin.youcry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.server.YouCryServer;
import com.google.api.services.youtube.YouTubeScopes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
        GlobalData.getInstance().youtubeUrl = server.getUrl() + "/";
        return server;
    }

    /** A Google account on the device, signed in to its YouTube channel. */
    public static void addDeviceAccount(YouCryServer server, String email, String channelId, String title) {
        String token = "token-" + channelId;
        server.addChannel(channelId, title, token);
        AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(email, "com.google");
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, "oauth2:" + YouTubeScopes.YOUTUBE, token);
    }

    /** Answers the activity that the app started for a result last, such as the account picker. */
    public static Intent answerStartedActivity(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("Timed out waiting");
    }

    public static Fragment current(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }
}
