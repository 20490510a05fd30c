/*
 * Checks how MainActivity picks its first screen, how saved data is restored and saved again, and
 * how the back button exits, all under Robolectric. Saved data is planted with
 * AppHost.savePreference and read back with savedPreference, in the app's own format of Base64
 * JSON under the SaveData key.
 */
package com.welralin.youcry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welralin.youcry.controller.LoginFragment;
import com.welralin.youcry.controller.tutorial.TutorialExplanationFragment;
import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.object.SaveData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Gson gson = new Gson();

    static String savedPreference() {
        // Gives "" when the key is missing.
        return RuntimeEnvironment.getApplication().getSharedPreferences("YouCry", Context.MODE_PRIVATE).getString("SaveData", "");
    }

    @Test
    public void firstLaunchShowsTutorialAndDoneGoesToLogin() {
        // With no saved data the first screen is the tutorial, shown with Done visible and Close
        // hidden.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tutorial = AppHost.current(activity);
        assertTrue(tutorial instanceof TutorialExplanationFragment);
        View done = tutorial.getView().findViewById(R.id.buttonDone);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.INVISIBLE, tutorial.getView().findViewById(R.id.buttonClose).getVisibility());

        done.performClick();
        assertTrue(AppHost.current(activity) instanceof LoginFragment);
        // Done both opens the login screen and records in GlobalData's saved data that the
        // tutorial was read.
        assertTrue(GlobalData.getInstance().saveData.isTutorialRead());
    }

    @Test
    public void savedDataIsRestoredAndSavedOnDestroy() {
        SaveData saveData = new SaveData();
        saveData.setTutorialRead(true);
        saveData.setAdsCounter(7);
        saveData.getUser().setFullVersion(true);
        // A temporary full version dated now is still inside its day, so launch keeps the ads
        // helper's temporary flag on.
        saveData.setTemporaryFullVersionDate(System.currentTimeMillis());
        AppHost.savePreference(MyEncryption.encode(gson.toJson(saveData)));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GlobalData globalData = GlobalData.getInstance();
        assertTrue(AppHost.current(controller.get()) instanceof LoginFragment);
        // The stored adsCounter of 7 reaches the ads helper at launch.
        assertEquals(7, globalData.myGoogleAds.getCounter());
        assertTrue(globalData.myGoogleAds.isTemporaryFullVerion());

        // The counter saved at destroy comes from the ads helper, so this 0 is replaced by 7,
        // while the title change is saved as set.
        globalData.saveData.setAdsCounter(0);
        globalData.saveData.getUser().setTitle("Saved title");
        controller.pause().stop().destroy();

        SaveData saved = gson.fromJson(MyEncryption.decode(savedPreference()), SaveData.class);
        assertEquals(7, saved.getAdsCounter());
        assertEquals("Saved title", saved.getUser().getTitle());
        assertTrue(saved.getUser().isFullVersion());
    }

    @Test
    public void yesterdaysTemporaryFullVersionAndUndecodableDataAreDropped() {
        SaveData saveData = new SaveData();
        saveData.setTutorialRead(true);
        // Dating it one day back moves it outside its day, so launch clears the temporary flag.
        saveData.setTemporaryFullVersionDate(System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        AppHost.savePreference(MyEncryption.encode(gson.toJson(saveData)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(GlobalData.getInstance().myGoogleAds.isTemporaryFullVerion());

        // Text that is not Base64 decodes to "", and the app then starts as with no saved data, on
        // the tutorial.
        AppHost.savePreference("not base64 at all!");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.current(activity) instanceof TutorialExplanationFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // The first press only shows the toast and starts a two-second window.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Moving the looper clock 2.1 s past the first press lets that window lapse, so this press
        // only warns again and starts a new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This press comes right after the one before, inside its window, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
