/*
 * Walks the dashboard from MainActivity: it checks the about text, opens the user monitor dialog,
 * and bans the one listed user through a confirm dialog. It then closes the monitor and expects
 * the dialog fragment to be gone. The ban is checked both on the server and by the toast that
 * names the banned channel.
 */
package com.welralin.youcry.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.welralin.youcry.AppHost;
import com.welralin.youcry.MainActivity;
import com.welralin.youcry.R;
import com.welralin.youcry.model.AboutMessage;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.server.YouCryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void dashboardOpensTheUserMonitorWhichBansUsers() throws Exception {
        YouCryServer server = AppHost.startServer();
        // The only user put on the server, which is why exactly one row is awaited in the monitor
        // list.
        User other = new User();
        other.setChannelId("UC-other");
        other.setTitle("Other Channel");
        server.putUser(other);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.gotoDashboardFragment();
        DashboardFragment dashboard = (DashboardFragment) AppHost.current(activity);
        assertEquals(AboutMessage.getAboutMessage(),
                ((TextView) dashboard.getView().findViewById(R.id.textViewAboutMessage)).getText().toString());

        dashboard.getView().findViewById(R.id.buttonUserMonitor).performClick();
        AppHost.current(activity);
        final DialogFragment monitor = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UserMonitorFragment");
        // The list is filled from the server, so the test polls until its single row appears
        // before checking the dialog.
        AppHost.waitFor(() -> ((ListView) monitor.getView().findViewById(R.id.listViewUserList)).getCount() == 1);
        assertTrue(monitor.getDialog().isShowing());

        ListView listView = monitor.getView().findViewById(R.id.listViewUserList);
        // Row 0's view is built from the adapter rather than read from the list's children;
        // clicking its ban button raises the confirm dialog accepted on the next line.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.buttonBan).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's flag is awaited first, then the toast that uses the channel title "Other
        // Channel".
        AppHost.waitFor(() -> server.getUser("UC-other").isBanned());
        AppHost.waitFor(() -> "Successfully ban the user : Other Channel".equals(ShadowToast.getTextOfLatestToast()));

        monitor.getView().findViewById(R.id.buttonClose).performClick();
        AppHost.current(activity);
        // Closing must remove the dialog fragment from the manager, not just hide it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UserMonitorFragment"));
        server.stop();
    }
}
