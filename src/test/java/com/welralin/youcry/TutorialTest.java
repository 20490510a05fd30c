/*
 * Drives the tutorial screen under Robolectric: its six-page ViewPager, a row of dots that marks
 * the current page in green, and left and right arrows that page through it and hide at the ends.
 * It also checks the two ways the tutorial opens: as the first screen with Done, and from
 * newInstance(1) as a dialog with Close. Both must survive the activity being rebuilt. Paging is
 * animated, so every click is followed by idle before the page is read.
 */
package com.welralin.youcry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralin.youcry.controller.tutorial.TutorialExplanationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    // Lets a page scroll run to its end, as the frames a screen draws would.
    static void idle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }

    static int greenDot(View tutorial) {
        LinearLayout dots = tutorial.findViewById(R.id.linearLayoutDot);
        // -1 means that no dot is green; if several were green, the last one's index would win.
        int green = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == Color.GREEN) green = i;
        }
        return green;
    }

    static String shownText(ViewPager pager) {
        // The current page's fragment is fetched through the adapter so that its view can be read.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        // Each page must carry an image as well as text; a page with no background fails here.
        assertTrue(page.findViewById(R.id.imageViewExplantion).getBackground() != null);
        return ((TextView) page.findViewById(R.id.textViewDetails)).getText().toString();
    }

    @Test
    public void pagesDotsAndArrowsFollowThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tutorial = AppHost.current(activity).getView();
        ViewPager pager = tutorial.findViewById(R.id.ViewPagerTutorial);
        View left = tutorial.findViewById(R.id.imageViewLeftArrow);
        View right = tutorial.findViewById(R.id.imageViewRightArrow);

        // Six pages and six dots, one dot for each page.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((LinearLayout) tutorial.findViewById(R.id.linearLayoutDot)).getChildCount());
        assertEquals(0, greenDot(tutorial));
        // On the first page only the right arrow shows.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(activity.getString(R.string.tutorial_1_1), shownText(pager));

        right.performClick();
        idle(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, greenDot(tutorial));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(activity.getString(R.string.tutorial_1_2), shownText(pager));

        // Six more clicks from page 1 would go past the end; the pager stops at the last page,
        // index 5, and hides the right arrow there.
        for (int i = 0; i < 6; i++) {
            right.performClick();
            idle(pager);
        }
        assertEquals(5, pager.getCurrentItem());
        assertEquals(5, greenDot(tutorial));
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(activity.getString(R.string.tutorial_1_6), shownText(pager));

        // One page back moves the green dot from 5 to 4.
        left.performClick();
        idle(pager);
        assertEquals(4, greenDot(tutorial));
    }

    @Test
    public void openedFromTheMenuCloseDismissesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened as a dialog this way, the tutorial shows Close in place of Done.
        TutorialExplanationFragment tutorial = TutorialExplanationFragment.newInstance(1);
        tutorial.show(activity.getSupportFragmentManager(), "TutorialExplanationFragment");
        shadowOf(Looper.getMainLooper()).idle();
        View close = tutorial.getView().findViewById(R.id.buttonClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, tutorial.getView().findViewById(R.id.buttonDone).getVisibility());

        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes only the dialog; the tutorial opened at launch stays in the main
        // container.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TutorialExplanationFragment"));
        assertTrue(AppHost.current(activity) instanceof TutorialExplanationFragment);
    }

    @Test
    public void rotationKeepsPagesAndButtons() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TutorialExplanationFragment.newInstance(1).show(controller.get().getSupportFragmentManager(), "TutorialExplanationFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a rotation does; the main fragment and
        // the dialog both come back with their own buttons and the first page's text.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View firstOpen = AppHost.current(activity).getView();
        assertEquals(View.VISIBLE, firstOpen.findViewById(R.id.buttonDone).getVisibility());
        assertEquals(activity.getString(R.string.tutorial_1_1), shownText((ViewPager) firstOpen.findViewById(R.id.ViewPagerTutorial)));
        View fromMenu = activity.getSupportFragmentManager().findFragmentByTag("TutorialExplanationFragment").getView();
        assertEquals(View.VISIBLE, fromMenu.findViewById(R.id.buttonClose).getVisibility());
        assertEquals(activity.getString(R.string.tutorial_1_1), shownText((ViewPager) fromMenu.findViewById(R.id.ViewPagerTutorial)));
    }
}
