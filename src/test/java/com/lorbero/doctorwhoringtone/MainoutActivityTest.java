/*
 * Drives MainoutActivity under Robolectric with simulated time. The raw sounds sort as high_tone,
 * low_tone and mid_tone, so rows 0 to 2 read High tone, Low tone and Mid tone. Helpers find a
 * tab's list by its page offset and a row's view by id, and click and idle run the main looper so
 * that posted work has happened before each assert.
 */
package com.lorbero.doctorwhoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two tabs, playing in a list, favourites and opening a ringtone. */
@RunWith(RobolectricTestRunner.class)
public class MainoutActivityTest {
    private MainoutActivity activity;

    @Before
    public void start() {
        // The shared player is static and outlives each activity, so it is cleared before every
        // test.
        MainoutActivity.mediaPlayer = null;
        Launch.giveSoundsALength();
        activity = Robolectric.buildActivity(MainoutActivity.class).setup().get();
    }

    static void idle(Duration duration) {
        // Advances the main looper's clock, running whatever comes due within the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void click(View view) {
        view.performClick();
        // A zero idle runs the work the click posted without moving time.
        idle(Duration.ZERO);
    }

    private void showTab(int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        idle(Duration.ZERO);
    }

    /** The list of a tab, found as the pager's page at that tab's index. */
    private RecyclerView list(int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, so tab n's page starts at n times the pager's width; tab 1's
            // list starts one pager width to the right.
            if (child instanceof RecyclerView && child.getLeft() == tab * pager.getWidth()) {
                return (RecyclerView) child;
            }
        }
        throw new AssertionError("no list for tab " + tab);
    }

    private View row(int tab, int position, int id) {
        // Takes the row by child index, which matches the position only while every row of the
        // list is on screen.
        return list(tab).getChildAt(position).findViewById(id);
    }

    private static boolean checked(View favorite) {
        // The favourite button reports its on state as state_checked in its drawable state.
        for (int state : favorite.getDrawableState()) {
            if (state == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensOnTwoTabsListingEveryRingtone() {
        assertNotNull(activity.getActionBar());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Ringtone", pager.getAdapter().getPageTitle(0));
        assertEquals("Favorite", pager.getAdapter().getPageTitle(1));
        assertEquals(3, list(0).getChildCount());
        assertEquals("High tone", ((TextView) row(0, 0, R.id.tv_ringtoneName)).getText());
        assertEquals("Mid tone", ((TextView) row(0, 2, R.id.tv_ringtoneName)).getText());
        // No favourite is saved yet, so the Favorite tab has no rows.
        assertEquals(0, list(1).getChildCount());
    }

    @Test
    public void playsOneRowAtATimeWithItsBar() {
        click(row(0, 0, R.id.iv_play));
        MediaPlayer first = MainoutActivity.mediaPlayer;
        assertTrue(first.isPlaying());
        assertEquals(View.VISIBLE, row(0, 0, R.id.iv_pause).getVisibility());
        // 400 ms of the 1000 ms sound is enough for the bar to have moved.
        idle(Duration.ofMillis(400));
        assertTrue(((ProgressBar) row(0, 0, R.id.progressBar)).getProgress() > 0);

        click(row(0, 1, R.id.iv_play));
        assertTrue(MainoutActivity.mediaPlayer.isPlaying());
        // Playing a second row releases the first player and makes a new one, and the first row
        // returns to play with an empty bar.
        assertFalse(first == MainoutActivity.mediaPlayer);
        assertEquals(View.VISIBLE, row(0, 0, R.id.iv_play).getVisibility());
        assertEquals(0, ((ProgressBar) row(0, 0, R.id.progressBar)).getProgress());

        click(row(0, 1, R.id.iv_pause));
        assertFalse(MainoutActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row(0, 1, R.id.iv_play).getVisibility());
    }

    @Test
    public void endOfSoundResetsItsBar() {
        click(row(0, 2, R.id.iv_play));
        // 1500 ms passes the 1000 ms length, so the sound completes, the shared player is cleared
        // and its bar goes back to 0.
        idle(Duration.ofMillis(1500));
        assertNull(MainoutActivity.mediaPlayer);
        assertEquals(0, ((ProgressBar) row(0, 2, R.id.progressBar)).getProgress());
    }

    @Test
    public void favouritesAreSavedAndShownOnBothTabs() {
        click(row(0, 1, R.id.sb_favorite));
        // Row 1 is low_tone, whose file name is the preferences key.
        assertTrue(new PrefsStore(activity).getBoolean("low_tone"));
        showTab(1);
        assertEquals(1, list(1).getChildCount());
        assertEquals("Low tone", ((TextView) row(1, 0, R.id.tv_ringtoneName)).getText());
        assertTrue(checked(row(1, 0, R.id.sb_favorite)));

        // A new activity reads the favourite back from preferences, showing that it outlives the
        // screen.
        activity = Robolectric.buildActivity(MainoutActivity.class).setup().get();
        showTab(1);
        assertEquals(1, list(1).getChildCount());
        click(row(1, 0, R.id.sb_favorite));
        // Unmarking on the Favorite tab drops the row at once and clears the key, and the Ringtone
        // tab then shows it unmarked.
        assertEquals(0, list(1).getChildCount());
        assertFalse(new PrefsStore(activity).getBoolean("low_tone"));
        showTab(0);
        assertFalse(checked(row(0, 1, R.id.sb_favorite)));
    }

    @Test
    public void tappingARowOpensItAgainstItsList() {
        click(row(0, 1, R.id.iv_play));
        click(row(0, 1, R.id.relativeLayout));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetRingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertFalse(intent.getBooleanExtra("isFromFavorite", true));
        // Opening a row stops its sound, leaving no shared player.
        assertNull(MainoutActivity.mediaPlayer);

        click(row(0, 2, R.id.sb_favorite));
        showTab(1);
        click(row(1, 0, R.id.progressBar));
        intent = shadowOf(activity).getNextStartedActivity();
        // Mid tone is the only favourite, so it is position 0 in the favourites list, and the
        // intent says that this list is meant.
        assertEquals(0, intent.getIntExtra("position", -1));
        assertTrue(intent.getBooleanExtra("isFromFavorite", false));
    }
}
