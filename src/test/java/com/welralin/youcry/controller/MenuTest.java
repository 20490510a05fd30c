/*
 * Exercises the menu of a signed-in viewer against the local server: profile refresh, the
 * promotion countdown, the rewarded video, a day without ads bought with points, and paid or
 * unpaid in-app purchases. setUp signs in, waits for the day 1 bonus so the balance settles at 31
 * (30 + 1), opens the menu and waits for that balance to show. Changes made on the server reach
 * the screen only through pullToRefresh. Purchases go through the IabHelper billing screen,
 * answered by buy.
 */
package com.welralin.youcry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.welralin.youcry.AppHost;
import com.welralin.youcry.MainActivity;
import com.welralin.youcry.R;
import com.welralin.youcry.android.util.IabHelper;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.server.YouCryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    YouCryServer server;
    MainActivity activity;
    MenuFragment menu;

    @Before
    public void setUp() throws Exception {
        // Cleared so no billing object from an earlier test carries into this sign-in;
        // unpaidPurchaseClearsTheProgressAndGrantsNothing reads the one created now.
        GlobalData.getInstance().iapAndroid = null;
        server = AppHost.startServer();
        activity = AppHost.launchSignedIn(server, AppHost.saveDataOf("viewer@example.com", "UC-viewer", "Viewer"));
        // Waiting for the bonus toast makes sure the sign-in's point grant is done before the
        // balance is checked.
        AppHost.waitFor(() -> "Day 1 login received one point.".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.current(activity).getView().findViewById(R.id.buttonMenu).performClick();
        AppHost.current(activity);
        menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        // 31 is the starting 30 plus the day 1 point.
        waitForText(R.id.textViewPoint, "Points : 31");
    }

    @After
    public void tearDown() {
        // nextPurchasePaid is static in IabHelper, so a flag a test set but never used up would
        // otherwise make the next test's first purchase paid.
        IabHelper.setNextPurchasePaid(false);
        server.stop();
    }

    View view(int id) {
        return menu.getView().findViewById(id);
    }

    void waitForText(final int id, final String text) throws Exception {
        // Matches by prefix, so texts with a changing tail, such as the countdown's hours, can
        // still be awaited.
        AppHost.waitFor(() -> ((TextView) view(id)).getText().toString().startsWith(text));
    }

    void waitForToast(final String text) throws Exception {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void pullToRefresh() throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, standing in for a finished swipe; this depends on that
        // field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swipeRefreshLayout))).onRefresh();
    }

    void buy(int button, boolean paid) {
        // Set before the click because the stub decides paid or unpaid from this flag alone;
        // answerStartedActivity below always sends RESULT_OK.
        IabHelper.setNextPurchasePaid(paid);
        view(button).performClick();
        AppHost.answerStartedActivity(activity, Activity.RESULT_OK, null);
    }

    @Test
    public void profileRefreshesAndTutorialAndBackWork() throws Exception {
        assertEquals("Viewer", ((TextView) view(R.id.textViewTitle)).getText().toString());
        assertEquals("viewer@example.com", ((TextView) view(R.id.textViewEmail)).getText().toString());
        // A new viewer is not full version, so the badge starts hidden.
        assertEquals(View.INVISIBLE, view(R.id.imageViewFullVersion).getVisibility());

        // Changed only on the server; the screen must show them after the pull to refresh.
        server.getUser("UC-viewer").setPoint(100);
        server.getUser("UC-viewer").setFullVersion(true);
        pullToRefresh();
        waitForText(R.id.textViewPoint, "Points : 100");
        assertEquals(View.VISIBLE, view(R.id.imageViewFullVersion).getVisibility());

        view(R.id.buttonTutorial).performClick();
        AppHost.current(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TutorialExplanationFragment").getView()
                .findViewById(R.id.buttonClose).getVisibility() == View.VISIBLE);

        view(R.id.buttonBack).performClick();
        AppHost.current(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
    }

    @Test
    public void promotionCountsDownUntilAMonthAfterCreation() throws Exception {
        // Days in the coming month minus one: for an account created moments ago the countdown
        // reads e.g. 29 Days 23 Hours in a 30-day month, since part of the first day has already
        // passed.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(1)) - 1;
        waitForText(R.id.textViewPromotionDate, "Promotion time Left : \n" + days + " Days 23 Hours");
        // Created 40 days ago, longer than any month, so the promotion must read as over.
        server.getUser("UC-viewer").setCreatedAt(System.currentTimeMillis() - Duration.ofDays(40).toMillis());
        pullToRefresh();
        waitForText(R.id.textViewPromotionDate, "Promotion already over!");
    }

    @Test
    public void watchingTheVideoGivesThirtyPoints() throws Exception {
        AppHost.waitFor(() -> view(R.id.buttonWatchViewAds).getVisibility() == View.VISIBLE);
        view(R.id.buttonWatchViewAds).performClick();
        // Right after the click, the loading button replaces the watch button until the video is
        // done.
        assertEquals(View.VISIBLE, view(R.id.buttonLoadingVideoAds).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.buttonWatchViewAds).getVisibility());
        waitForToast("Successful, received 30 Points");
        // 31 plus the 30 points of the RewardItem the rewarded video stub hands out.
        assertEquals(61, server.getUser("UC-viewer").getPoint());
        AppHost.waitFor(() -> view(R.id.buttonWatchViewAds).getVisibility() == View.VISIBLE);
    }

    @Test
    public void oneDayWithoutAdsCostsEightyPoints() throws Exception {
        view(R.id.buttonOneDayFullVersion).performClick();
        // 31 points are below the 80 the day costs, so the refusal toast comes at once with no
        // dialog.
        assertEquals("You are not enough points.", ShadowToast.getTextOfLatestToast());

        server.getUser("UC-viewer").setPoint(200);
        pullToRefresh();
        waitForText(R.id.textViewPoint, "Points : 200");
        view(R.id.buttonOneDayFullVersion).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Successful, the ads would not display Today!");
        // 200 - 80 = 120.
        assertEquals(120, server.getUser("UC-viewer").getPoint());
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        // The user list's banner must be hidden too, not only the menu's.
        assertEquals(View.GONE, GlobalData.getInstance().userListFragment.adView.getVisibility());
        long saved = GlobalData.getInstance().saveData.getTemporaryFullVersionDate();
        // The saved date must be the moment of purchase, within a minute of now.
        assertTrue(System.currentTimeMillis() - saved < Duration.ofMinutes(1).toMillis());

        view(R.id.buttonOneDayFullVersion).performClick();
        // A second purchase the same day is refused.
        assertEquals("You already have it.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidPurchaseClearsTheProgressAndGrantsNothing() throws Exception {
        buy(R.id.buttonUSD1, false);
        // An unpaid result must leave the purchase status at 0.
        assertEquals(0, GlobalData.getInstance().iapAndroid.getPurchasedStatus());
        buy(R.id.buttonBuyFullVersion, false);
        // Nothing signals an unpaid purchase, so the test waits 1.5 s, then checks that points,
        // full version and the shown balance are all unchanged.
        Thread.sleep(1500);
        AppHost.current(activity);
        assertEquals(31, server.getUser("UC-viewer").getPoint());
        assertFalse(server.getUser("UC-viewer").isFullVersion());
        assertEquals("Points : 31", ((TextView) view(R.id.textViewPoint)).getText().toString());
    }

    @Test
    public void paidPointsGetHalfMoreDuringThePromotionOnly() throws Exception {
        // The countdown is awaited so the first purchase happens while the promotion is running.
        waitForText(R.id.textViewPromotionDate, "Promotion time Left");
        buy(R.id.buttonUSD1, true);
        // 450 is what the USD1 pack pays inside the promotion; the USD10 pack below is bought
        // after it and pays 4000.
        waitForToast("Successful, received 450 Points");
        assertEquals(31 + 450, server.getUser("UC-viewer").getPoint());

        server.getUser("UC-viewer").setCreatedAt(System.currentTimeMillis() - Duration.ofDays(40).toMillis());
        pullToRefresh();
        waitForText(R.id.textViewPromotionDate, "Promotion already over!");
        buy(R.id.buttonUSD10, true);
        waitForToast("Successful, received 4000 Points");
        // Balances add up: 31 + 450 + 4000 = 4481.
        assertEquals(31 + 450 + 4000, server.getUser("UC-viewer").getPoint());
    }

    @Test
    public void paidFullVersionShowsTheBadgeHidesAdsAndIsSent() throws Exception {
        buy(R.id.buttonBuyFullVersion, true);
        waitForToast("Successful, your account has been granted to full version.");
        assertTrue(server.getUser("UC-viewer").isFullVersion());
        assertEquals(View.VISIBLE, view(R.id.imageViewFullVersion).getVisibility());
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        // The locally saved user must also be marked, not only the server's copy.
        assertTrue(GlobalData.getInstance().saveData.getUser().isFullVersion());
    }
}
