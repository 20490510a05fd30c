/*
 * Checks the daily login bonus: each test seeds a viewer's save data with the last-taken date and
 * up to two streak days, signs in against a server started for that test, and compares the latest
 * toast with the server-side point change. The tests expect one point on day 1 or day 2 of a
 * streak, and twenty on day 3 with the streak cleared. They also expect a restart at day 1 after a
 * gap, and nothing on a second sign-in the same day.
 */
package com.welralin.youcry.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welralin.youcry.AppHost;
import com.welralin.youcry.model.GlobalData;
import com.welralin.youcry.object.SaveData;
import com.welralin.youcry.server.YouCryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DailyPointTest {
    /**
     * One day in milliseconds (86,400,000), used to place the seeded dates whole days before now.
     */
    static final long DAY = Duration.ofDays(1).toMillis();
    YouCryServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in with the given days (0 = not set), then gives the toast and the points gained. */
    String launch(long takenDaysAgo, long day1DaysAgo, long day2DaysAgo, final String expectedToast) throws Exception {
        long now = System.currentTimeMillis();
        SaveData saveData = AppHost.saveDataOf("viewer@example.com", "UC-viewer", "Viewer");
        // A negative count stores 0, meaning not set; otherwise the date is now minus that many
        // days, e.g. 1 gives now - 86,400,000.
        saveData.setDailyPointTakenDate(takenDaysAgo < 0 ? 0 : now - takenDaysAgo * DAY);
        saveData.setDay1(day1DaysAgo < 0 ? 0 : now - day1DaysAgo * DAY);
        saveData.setDay2(day2DaysAgo < 0 ? 0 : now - day2DaysAgo * DAY);
        // Before the first sign-in the server has no such user, so the baseline is taken as 30,
        // the starting balance SignInTest expects; the difference returned then counts only the
        // bonus.
        int before = server.getUser("UC-viewer") == null ? 30 : server.getUser("UC-viewer").getPoint();
        // Reset so a toast from an earlier launch in the same test, such as the second call in
        // missedDayStartsAgainAtDayOne, cannot satisfy the wait below.
        ShadowToast.reset();
        AppHost.launchSignedIn(server, saveData);
        if (expectedToast != null) {
            AppHost.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        } else {
            // With no toast to wait for, the sign-in gets half a second of real time, then
            // whatever it posted to the main looper is run, so a late toast would still show up in
            // the result.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives e.g. "Day 1 login received one point. 1": toast text, a space, then points gained;
        // with no toast the text part is "null".
        return ShadowToast.getTextOfLatestToast() + " " + (server.getUser("UC-viewer").getPoint() - before);
    }

    @Test
    public void firstDayGivesOnePoint() throws Exception {
        assertEquals("Day 1 login received one point. 1", launch(-1, -1, -1, "Day 1 login received one point."));
    }

    @Test
    public void secondDayInARowGivesOnePoint() throws Exception {
        // Taken yesterday, day 1 yesterday and day 2 unset, so today continues the streak as day
        // 2.
        assertEquals("Day 2 login received one point. 1", launch(1, 1, -1, "Day 2 login received one point."));
    }

    @Test
    public void thirdDayInARowGivesTwentyPointsAndStartsAgain() throws Exception {
        // Day 1 two days ago and day 2 yesterday make today the third day in a row.
        assertEquals("Day 3 login received 20 points. 20", launch(1, 2, 1, "Day 3 login received 20 points."));
        SaveData saveData = GlobalData.getInstance().saveData;
        // Expects the whole streak cleared after the 20-point day: all three stored dates back to
        // 0.
        assertEquals(0, saveData.getDay1() + saveData.getDay2() + saveData.getDay3());
    }

    @Test
    public void missedDayStartsAgainAtDayOne() throws Exception {
        // Two gaps: day 1 two days ago with no day 2, then day 1 three days ago and day 2 two days
        // ago; both skip yesterday and restart at day 1.
        assertEquals("Day 1 login received one point. 1", launch(2, 2, -1, "Day 1 login received one point."));
        assertEquals("Day 1 login received one point. 1", launch(2, 3, 2, "Day 1 login received one point."));
    }

    @Test
    public void pointIsTakenOnceADay() throws Exception {
        // Taken today, so no toast is awaited and the gain must be 0.
        assertEquals("null 0", launch(0, 0, -1, null));
    }
}
