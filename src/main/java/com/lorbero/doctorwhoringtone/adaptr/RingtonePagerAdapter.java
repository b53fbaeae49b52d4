/*
 * Shows one pager page per ringtone, each with a title, play and pause icons and a progress bar.
 * Play stops and releases the shared static MainoutActivity.mediaPlayer, creates a new player for
 * the page's sound and starts a background thread that copies the playback position to that page's
 * bar every 200 ms. The shared completion listener clears every ringtone's playing flag and calls
 * notifyDataSetChanged. That call runs getItemPosition for each page, which redraws the icons in
 * place. Pager state is neither saved nor restored.
 */
package com.lorbero.doctorwhoringtone.adaptr;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbero.doctorwhoringtone.MainoutActivity;
import com.lorbero.doctorwhoringtone.R;
import com.lorbero.doctorwhoringtone.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class RingtonePagerAdapter extends PagerAdapter {
    private List<Ringtone> ringtones;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Every player this adapter creates uses this one listener, so any completion clears the
     * playing flags of all ringtones.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            for (int i = 0; i < RingtonePagerAdapter.this.ringtones.size(); i++) {
                RingtonePagerAdapter.this.ringtones.get(i).setPlaying(false);
            }

            RingtonePagerAdapter.this.notifyDataSetChanged();
        }
    };

    public RingtonePagerAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.ringtones = ringtones;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The old player is stopped, reset and released before the new one is created, started and
     * tracked.
     */
    private void playRingtone(Context context, int ringtoneId, ProgressBar progressBar) {

        // Stops any current sound and releases the shared player before it is replaced.
        if (MainoutActivity.mediaPlayer != null) {
            if (MainoutActivity.mediaPlayer.isPlaying()) {
                MainoutActivity.mediaPlayer.stop();
                MainoutActivity.mediaPlayer.reset();
            }
            MainoutActivity.mediaPlayer.release();
            MainoutActivity.mediaPlayer = null;
        }

        MainoutActivity.mediaPlayer = MediaPlayer.create(context, ringtoneId);
        MainoutActivity.mediaPlayer.setOnCompletionListener(this.completionListener);
        MainoutActivity.mediaPlayer.start();
        trackProgress(progressBar);
    }

    /**
     * Each play starts a new thread. It runs until the shared player is null or not playing, then
     * sets the bar back to zero.
     */
    private void trackProgress(ProgressBar bar) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                while (MainoutActivity.mediaPlayer != null && MainoutActivity.mediaPlayer.isPlaying()) {
                    try {
                        int duration = MainoutActivity.mediaPlayer.getDuration();
                        bar.setMax(duration);
                        bar.setIndeterminate(false);
                        int i = 0;

                        // Both loops check for null because other code may release and null the
                        // shared player while this thread runs.
                        while (MainoutActivity.mediaPlayer != null && MainoutActivity.mediaPlayer.isPlaying()
                                && i < duration) {
                            try {
                                Thread.sleep(200);
                                i = MainoutActivity.mediaPlayer.getCurrentPosition();
                                bar.setProgress(i);
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (MainoutActivity.mediaPlayer == null || !MainoutActivity.mediaPlayer.isPlaying()) {
                    try {
                        bar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The thread is started without a reference being kept. It ends on its own when playback
        // stops.
        new Thread(runnable).start();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object given back is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.ringtones.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without attaching it, and it is added to the container further down
        // at index 0.
        View mView = this.inflater.inflate(R.layout.itm_viewpager, container, false);

        assert mView != null;
        final ImageView ivPlay = mView.findViewById(R.id.iv_play);
        final ImageView ivPause = mView.findViewById(R.id.iv_pause);
        final ProgressBar progressBar = mView.findViewById(R.id.progressBar);
        TextView tvTitle = mView.findViewById(R.id.tvTitle);
        // The ringtone and position are captured so the click handlers act on this page's item.
        final Ringtone ringtone = this.ringtones.get(position);
        tvTitle.setText(this.ringtones.get(position).getTitle());
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current sound is stopped here, and playRingtone then releases that player.
                if (MainoutActivity.mediaPlayer != null && MainoutActivity.mediaPlayer.isPlaying()) {
                    MainoutActivity.mediaPlayer.stop();
                    MainoutActivity.mediaPlayer.reset();
                }

                // Only the tapped ringtone keeps its playing flag.
                for (int i = 0; i < RingtonePagerAdapter.this.ringtones.size(); i++) {
                    if (RingtonePagerAdapter.this.ringtones.get(i) != ringtone) {
                        RingtonePagerAdapter.this.ringtones.get(i)
                                .setPlaying(false);
                    }
                }
                RingtonePagerAdapter.this.playRingtone(RingtonePagerAdapter.this.context,
                        ringtone.getResourceId(), progressBar);
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
                ringtone.setPlaying(true);
                RingtonePagerAdapter.this.ringtones.get(position)
                        .setPlaying(true);
                // A refresh is needed so getItemPosition updates the icons on the other pages.
                RingtonePagerAdapter.this.notifyDataSetChanged();
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After stop and reset, isPlaying is false, so the tracking thread's loops end and
                // it sets the bar to zero.
                if (ringtone.isPlaying()) {
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.GONE);
                    ringtone.setPlaying(false);
                    RingtonePagerAdapter.this.ringtones.get(position)
                            .setPlaying(false);
                    if (MainoutActivity.mediaPlayer.isPlaying()) {
                        MainoutActivity.mediaPlayer.stop();
                        MainoutActivity.mediaPlayer.reset();
                    }
                }

                RingtonePagerAdapter.this.notifyDataSetChanged();
            }
        });
        progressBar.setProgressDrawable(
                this.context.getResources().getDrawable(R.drawable.bag_progress));
        // The tag holds the page's list index, which getItemPosition reads back.
        mView.setTag(position);
        container.addView(mView, 0);
        return mView;
    }

    /**
     * Keeps every page and shows its play or pause icon from its ringtone's playing flag, found
     * through the page's position tag, so notifyDataSetChanged updates the pages in place.
     */
    @Override
    public int getItemPosition(Object object) {
        View page = (View) object;
        boolean playing = this.ringtones.get((Integer) page.getTag()).isPlaying();
        page.findViewById(R.id.iv_play).setVisibility(playing ? View.GONE : View.VISIBLE);
        page.findViewById(R.id.iv_pause).setVisibility(playing ? View.VISIBLE : View.GONE);
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the page view itself.
        return view.equals(object);
    }

    /**
     * Nothing is restored, which matches saveState returning no state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
