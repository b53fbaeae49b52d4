package com.lorbero.doctorwhoringtone;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lorbero.doctorwhoringtone.adaptr.TabPagerAdapter;

/**
 * Launcher: the "Ringtone" and "Favorite" tabs in a pager under the action bar.
 */
public class MainoutActivity extends FragmentActivity {
    /** The one player that every list row and detail page shares. */
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // Two pages, matching the "Ringtone" and "Favorite" tabs.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 2));
    }

    /** Stops the list's sound the way its completion does before the detail screen opens. */
    public void onRingtoneOpened() {
        // Clearing the field after release means no one uses a released player, and a second call
        // does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
