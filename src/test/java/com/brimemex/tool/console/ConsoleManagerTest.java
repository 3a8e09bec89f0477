/*
 * Drives the on-screen log console through its popup window in Robolectric. setUp shows the
 * console over the activity's content view and keeps the popup and its ConsoleView; tests then
 * feed logs in through ConsoleManager or PLog and read them back by clicking the text buttons of
 * the tab bar and picking a level page. Each step idles the main looper so the posted UI work runs
 * before anything is checked, and tearDown releases the console.
 */
package com.brimemex.tool.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.R;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.widget.ConsoleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsoleManagerTest {
    private Activity activity;
    private PopupWindow popup;
    private ConsoleView console;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Showing the popup is posted work, so the idle below is needed before the latest popup
        // window can be read.
        ConsoleManager.getInstance().init(activity.findViewById(android.R.id.content));
        idle();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        console = (ConsoleView) popup.getContentView();
    }

    @After
    public void tearDown() {
        ConsoleManager.getInstance().release();
    }

    private void idle() {
        // Moves the main looper's clock on by one second and runs every task due in that time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(String word) {
        // The button bar is the first child of the console's first child; each child of the bar is
        // cast to Button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) console.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            Button button = (Button) bar.getChildAt(i);
            if (word.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    /** Selects the level page and returns the rows it shows. */
    private ListAdapter page(String level) {
        ViewPager pager = (ViewPager) console.getChildAt(1);
        // Chooses the page whose title matches the level; if no title matches, the current page
        // stays as it was.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (level.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        idle();
        // Returns the adapter of the first ListView child of the pager once it has laid out after
        // the idle.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return ((ListView) pager.getChildAt(i)).getAdapter();
            }
        }
        throw new AssertionError("no page shown");
    }

    private TextView row(ListAdapter rows, int position) {
        // Builds a fresh row view with no view to reuse and reads the text1 view inside it.
        View view = rows.getView(position, null, console);
        return view.findViewById(android.R.id.text1);
    }

    @Test
    public void apkErrorShowsUnderApkTabInErrorColour() {
        assertTrue(popup.isShowing());
        ConsoleManager.getInstance().addApkLog("boom", "error");
        ConsoleManager.getInstance().addApkLog("fine", "info");
        idle();
        click("Apk");
        ListAdapter rows = page("Error");
        // Only the "error" line lands on the Error page; the "info" line is filtered out there.
        assertEquals(1, rows.getCount());
        assertEquals("boom", row(rows, 0).getText().toString());
        assertEquals(activity.getColor(R.color.log_console_level_error), row(rows, 0).getCurrentTextColor());
        click("Act");
        // Apk logs are kept apart from the Act tab, whose All page stays empty.
        assertEquals(0, page("All").getCount());
    }

    @Test
    public void plogLinesAppearUnderSdkTab() {
        PLog.init(true);
        PLog.w("disk low");
        idle();
        click("Sdk");
        ListAdapter rows = page("Warn");
        // Other SDK lines may already be on the page, so only the last row is checked; the stored
        // line ends with "]" then the message, after a prefix.
        assertTrue(row(rows, rows.getCount() - 1).getText().toString().endsWith("]disk low"));
        assertEquals(activity.getColor(R.color.log_console_level_warn), row(rows, rows.getCount() - 1).getCurrentTextColor());
        // Turns PLog output back off for later tests.
        PLog.init(false);
    }

    @Test
    public void maximiseRestoreClearAndRelease() {
        int width = popup.getWidth();
        click("Max");
        // Maximising shows a new popup window, so the latest one is looked up again before its
        // size is checked.
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getWidth());
        // Maximised means full width and half the display height.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, popup.getHeight());
        click("Min");
        assertTrue(popup.isShowing());
        assertEquals(width, popup.getWidth());

        ConsoleManager.getInstance().addApkLog("old", "debug");
        idle();
        click("Apk");
        click("Clear");
        // Clear empties the Apk tab: the line added just before no longer shows on its All page.
        assertEquals(0, page("All").getCount());

        ConsoleManager.getInstance().release();
        assertFalse(popup.isShowing());
        assertFalse(ConsoleManager.getInstance().isShowing());
    }
}
