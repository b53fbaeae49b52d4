/*
 * Opens SetRingActivity with a position and a list flag, as the list screens would. It checks the
 * pager, playback across pages, and setting a ringtone for the phone and for a contact. page looks
 * up the current page by its tag. Permissions, write settings, the contacts cursor and toasts are
 * all driven through Robolectric shadows.
 */
package com.lorbero.doctorwhoringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The detail pager, and setting the shown ringtone for the phone or a contact. */
@RunWith(RobolectricTestRunner.class)
public class SetRingActivityTest {
    /**
     * The two contacts permissions, in the order the activity requests them.
     */
    private static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private SetRingActivity activity;

    private void open(int position, boolean fromFavorites) {
        // Clears the static player left by any earlier test before the activity is built.
        MainoutActivity.mediaPlayer = null;
        Launch.giveSoundsALength();
        // The extras use the keys SetRingActivity reads, so open(2, false) shows the third of all
        // ringtones, Mid tone.
        Intent intent = new Intent().putExtra("position", position).putExtra("isFromFavorite", fromFavorites);
        activity = Robolectric.buildActivity(SetRingActivity.class, intent).setup().get();
    }

    private View page(int id) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Each page is tagged with its position, so the current item's tag finds the page on
        // screen.
        return pager.findViewWithTag(pager.getCurrentItem()).findViewById(id);
    }

    @Test
    public void showsTheOpenedRingtoneAndPlaysItWithItsBar() throws Exception {
        open(2, false);
        assertEquals("Mid tone", ((TextView) page(R.id.tvTitle)).getText());
        MainoutActivityTest.click(page(R.id.iv_play));
        assertTrue(MainoutActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, page(R.id.iv_pause).getVisibility());
        MainoutActivityTest.idle(Duration.ofMillis(400));
        ProgressBar bar = (ProgressBar) page(R.id.progressBar);
        // Waits at most 50 times 20 ms, one second of real time, and stops as soon as the bar
        // leaves 0.
        for (int wait = 0; wait < 50 && bar.getProgress() == 0; wait++) {
            Thread.sleep(20);
        }
        assertTrue(bar.getProgress() > 0);
        MainoutActivityTest.click(page(R.id.iv_pause));
        assertFalse(MainoutActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, page(R.id.iv_play).getVisibility());
        Thread.sleep(300); // the page's progress thread sees the stop and ends
    }

    @Test
    public void anotherPageOrTheSoundsEndGivesBackPlay() {
        open(1, false);
        ViewPager pager = activity.findViewById(R.id.pager);
        MainoutActivityTest.click(page(R.id.iv_play));
        MediaPlayer first = MainoutActivity.mediaPlayer;
        MainoutActivityTest.click(pager.findViewWithTag(2).findViewById(R.id.iv_play));
        // Playing page 2 releases page 1's player, leaving it in the END state, and page 1 shows
        // play again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(View.VISIBLE, page(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewWithTag(2).findViewById(R.id.iv_pause).getVisibility());
        // 1500 ms runs past the 1000 ms sound, so page 2 returns to play on its own.
        MainoutActivityTest.idle(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, pager.findViewWithTag(2).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void aSoundReleasedElsewhereEndsThePagesBarWithoutACrash() throws Exception {
        open(0, false);
        Throwable[] crash = new Throwable[1];
        // Any exception thrown on another thread is kept in crash, since it would not fail the
        // test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        MainoutActivityTest.click(page(R.id.iv_play));
        Thread.sleep(100);
        // The player is a static field, so a new MainoutActivity instance releases the page's
        // sound while it plays.
        new MainoutActivity().onRingtoneOpened();
        // Real sleeps give the page's bar time to see the release; the handler is reset before
        // asserting.
        Thread.sleep(400);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void readsThePositionAgainstTheFavourites() {
        // With only mid_tone saved as a favourite, position 0 of the favourites list is Mid tone,
        // not High tone as in the full list.
        new PrefsStore(RuntimeEnvironment.getApplication()).saveBoolean("mid_tone", true);
        open(0, true);
        assertEquals("Mid tone", ((TextView) page(R.id.tvTitle)).getText());
    }

    @Test
    public void setsTheShownRingtoneAsThePhones() throws Exception {
        open(1, false);
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED on the write settings op makes canWrite false, so the tap only opens the
        // system screen and no ringtone is set.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.btn_setRingtone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the op allowed, the same tap copies page 1, low_tone, and sets it; the saved bytes
        // must equal the raw resource.
        activity.findViewById(R.id.btn_setRingtone).performClick();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
        try (InputStream saved = activity.getContentResolver().openInputStream(uri);
             InputStream raw = activity.getResources().openRawResource(R.raw.low_tone)) {
            assertArrayEquals(raw.readAllBytes(), saved.readAllBytes());
        }
    }

    @Test
    public void setsTheShownRingtoneForAPickedContact() {
        open(0, false);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setCursor(ContactsContract.Contacts.CONTENT_URI, new BaseCursor() {
            // Rows hold the id and the name in the projection's column order.
            private final String[][] rows = {{"7", "Ann"}, {"9", "Bob"}};
            private int row = -1;

            @Override
            public boolean moveToNext() {
                return ++row < rows.length;
            }

            @Override
            public String getString(int column) {
                return rows[row][column];
            }

            // close does nothing because the activity's try-with-resources closes the cursor after
            // reading.
            @Override
            public void close() {
            }
        });
        activity.findViewById(R.id.btn_setContact).performClick();
        // The first click finds no permission and asks for both.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A denied answer shows no dialog.
        activity.onRequestPermissionsResult(1, CONTACTS, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Granting first matters, since chooseContact checks the permissions again before reading.
        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(1, CONTACTS, granted);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bob", dialog.getListView().getAdapter().getItem(1));
        // Picking item 1, Bob, must update the contact whose id is 9 with a uri under MediaStore's
        // audio.
        shadowOf(dialog).clickOnItem(1);

        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, update.getUri());
        assertArrayEquals(new String[]{"9"}, update.getSelectionArgs());
        String ringtone = update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertTrue(ringtone.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
    }
}
