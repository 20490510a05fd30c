/*
 * Drives the sign-in path: setUp registers a device account on the server, starts MainActivity,
 * passes the first screen with Done and presses Sign In, which starts the account picker. One test
 * answers the picker with the account's name and expects the user list, with a 30-point user saved
 * locally and used for scanning. The other cancels and expects to stay on the login screen with a
 * prompt.
 */
package com.welralin.youcry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.welralin.youcry.AppHost;
import com.welralin.youcry.MainActivity;
import com.welralin.youcry.R;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.server.YouCryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    YouCryServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The email, channel id and title given here are what the saved user is compared with
        // below.
        AppHost.addDeviceAccount(server, "viewer@example.com", "UC-viewer", "Viewer Channel");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done leads off the first screen to the login screen, whose Sign In button starts the
        // picker answered in each test.
        AppHost.current(activity).getView().findViewById(R.id.buttonDone).performClick();
        AppHost.current(activity).getView().findViewById(R.id.buttonSignIn).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedAccountSignsInWithThirtyPoints() throws Exception {
        // Answers the started picker as if the account had been chosen; the returned intent is the
        // one the app started.
        Intent picker = AppHost.answerStartedActivity(activity, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "viewer@example.com"));
        // The app must have opened the platform's account chooser, not a screen of its own.
        assertTrue(picker.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        AppHost.waitFor(() -> AppHost.current(activity) instanceof UserListFragment);

        User user = GlobalData.getInstance().saveData.getUser();
        assertEquals("UC-viewer", user.getChannelId());
        assertEquals("Viewer Channel", user.getTitle());
        assertEquals("viewer@example.com", user.getEmail());
        // 30 is the starting balance, before any daily bonus.
        assertEquals(30, user.getPoint());
        assertTrue(GlobalData.getInstance().saveData.isLoginBefore());
        assertEquals("UC-viewer", GlobalData.getInstance().scanUserDetail.getUserChannelId());
    }

    @Test
    public void cancelledPickerStaysOnLogin() {
        AppHost.answerStartedActivity(activity, Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.current(activity) instanceof LoginFragment);
        assertEquals("Please choose an account to sign in.", ShadowToast.getTextOfLatestToast());
    }
}
