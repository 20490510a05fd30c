/*
 * Tests the user list of a signed-in viewer: which users are listed, subscribing to another user's
 * channel for points, the failure paths, the unsubscribe penalty and sharing. setUp puts Alice,
 * who has a channel, and a banned user on the server; only Alice is expected in the list, with the
 * viewer and the banned user left out. Rows are found by title through the adapter, and a row must
 * leave the list as soon as it is subscribed.
 */
package com.welralin.youcry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welralin.youcry.AppHost;
import com.welralin.youcry.MainActivity;
import com.welralin.youcry.R;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.server.YouCryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    YouCryServer server;
    MainActivity activity;
    ListView listView;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Alice has both a channel and a user with 10 points, so subscribing to her succeeds;
        // Ghost below has no channel and fails.
        server.addChannel("UC-alice", "Alice", null);
        AppHost.putUser(server, "UC-alice", "Alice", 10);
        // Banned on the returned user, which the list is expected to leave out.
        User banned = AppHost.putUser(server, "UC-banned", "Banned", 10);
        banned.setBanned(true);
        activity = AppHost.launchSignedIn(server, AppHost.saveDataOf("viewer@example.com", "UC-viewer", "Viewer"));
        listView = AppHost.current(activity).getView().findViewById(R.id.listViewUserList);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    View row(String title) {
        // Row views are built from the adapter one by one rather than read from the ListView's
        // children; null means no row has that title.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (((TextView) row.findViewById(R.id.textViewUsername)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    void subscribe(final String title) throws Exception {
        AppHost.waitFor(() -> row(title) != null);
        row(title).findViewById(R.id.buttonSubscribe).performClick();
        // The subscribed row must vanish right after the click, before the server's answer is
        // awaited.
        assertTrue(row(title) == null);
    }

    @Test
    public void listShowsOtherUsersAndPollsForNewOnes() throws Exception {
        // A count of 1 is Alice alone; the viewer and the banned user are not listed.
        AppHost.waitFor(() -> listView.getAdapter().getCount() == 1);
        assertTrue(row("Alice") != null);
        View screen = AppHost.current(activity).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonMenu).getVisibility());

        // Added after the list loaded, with no refresh, so it can only appear through the list's
        // polling.
        AppHost.putUser(server, "UC-bob", "Bob", 10);
        AppHost.waitFor(() -> row("Bob") != null);
    }

    @Test
    public void subscribeEarnsFivePointsOrTellsOfTooFewPoints() throws Exception {
        subscribe("Alice");
        AppHost.waitFor(() -> "Congratulation! You get 5 points".equals(ShadowToast.getTextOfLatestToast()));
        // Alice goes from 10 to 5, and the viewer has 30 + 1 (day 1 bonus) + 5 = 36.
        assertEquals(5, server.getUser("UC-alice").getPoint());
        assertEquals(30 + 1 + 5, server.getUser("UC-viewer").getPoint());

        server.addChannel("UC-poor", "Poor", null);
        // 4 points, one short of the 5 the publisher pays, so the subscription is refused.
        AppHost.putUser(server, "UC-poor", "Poor", 4);
        subscribe("Poor");
        AppHost.waitFor(() -> "This user account not enough points".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownPublisherIsBannedAndDailyLimitShowsDialog() throws Exception {
        // No addChannel for Ghost, so the channel is unknown and the test expects Ghost to be
        // banned.
        AppHost.putUser(server, "UC-ghost", "Ghost", 10);
        subscribe("Ghost");
        AppHost.waitFor(() -> server.getUser("UC-ghost").isBanned());

        // A quota of 0 makes the next subscription fail with the API limit dialog, and Alice keeps
        // her 10 points.
        server.setYoutubeDailyQuota(0);
        subscribe("Alice");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Youtube API exceeded limit.", shadowOf(dialog).getTitle().toString());
        assertEquals(10, server.getUser("UC-alice").getPoint());
    }

    @Test
    public void unsubscribeOnYoutubeShowsTheWarningAndCostsTwentyPoints() throws Exception {
        subscribe("Alice");
        AppHost.waitFor(() -> server.getUser("UC-alice").getPoint() == 5);
        server.unsubscribeOnYoutube("UC-viewer", "UC-alice");
        // Taken after the unsubscribe but before the new sign-in that detects it.
        final int points = server.getUser("UC-viewer").getPoint();

        AppHost.launchSignedIn(server, AppHost.saveDataOf("viewer@example.com", "UC-viewer", "Viewer"));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Warning!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The fresh save data earns the day 1 point again, then 20 are taken for the unsubscribe.
        assertEquals(points + 1 - 20, server.getUser("UC-viewer").getPoint());
    }

    @Test
    public void shareSendsTextThroughAChooser() {
        AppHost.current(activity).getView().findViewById(R.id.buttonShare).performClick();
        // Share must start a chooser that wraps a plain-text ACTION_SEND carrying both a subject
        // and a body.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_SUBJECT) && send.hasExtra(Intent.EXTRA_TEXT));
    }
}
