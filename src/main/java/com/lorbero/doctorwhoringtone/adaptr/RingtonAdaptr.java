/*
 * Fills a RecyclerView with ringtone rows. Playback goes through the static
 * MainoutActivity.mediaPlayer, so only one sound plays at a time. playingPosition records which
 * row is playing, and one shared ProgressUpdater, posted on that row's progress bar, polls the
 * player every 100 ms. Favourite toggles are saved to PrefsStore under the ringtone's file name,
 * and in favourites-only mode unchecking a row removes it. A row tap opens SetRingActivity with
 * the row's position.
 */
package com.lorbero.doctorwhoringtone.adaptr;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbero.doctorwhoringtone.MainoutActivity;
import com.lorbero.doctorwhoringtone.PrefsStore;
import com.lorbero.doctorwhoringtone.R;
import com.lorbero.doctorwhoringtone.Ringtone;
import com.lorbero.doctorwhoringtone.SetRingActivity;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

public class RingtonAdaptr extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so removeRingtone also shrinks the caller's list.
     */
    private ArrayList<Ringtone> ringtones;
    private PrefsStore favoriteStore;
    private boolean favoritesOnly;
    /**
     * -1 means no row is playing. playAudio sets it, completion resets it to -1, and
     * removeRingtone shifts it when an earlier row is removed.
     */
    private int playingPosition;
    /**
     * A single updater serves the whole adapter. Its holder field points at whichever row
     * currently shows playback progress.
     */
    private ProgressUpdater progressUpdater;
    private Context activityContext;

    public RingtonAdaptr(Context context, ArrayList<Ringtone> ringtones, boolean favoritesOnly) {
        this.context = context;
        this.activityContext = context;
        this.ringtones = ringtones;
        this.favoritesOnly = favoritesOnly;
        this.favoriteStore = new PrefsStore(context);
        playingPosition = -1;
        progressUpdater = new ProgressUpdater();

        // Building a new adapter stops any sound already playing. reset leaves the player idle but
        // does not release it.
        if (MainoutActivity.mediaPlayer != null && MainoutActivity.mediaPlayer.isPlaying()) {
            MainoutActivity.mediaPlayer.stop();
            MainoutActivity.mediaPlayer.reset();
        }
    }

    /**
     * Removes by identity lookup and calls notifyItemRemoved with the removed index so only that
     * row is taken out of the list; a playing row below it keeps its progress by moving up one.
     */
    private void removeRingtone(Ringtone ringtone) {
        // If the ringtone is not in the list, indexOf gives -1 and remove(-1) throws. For example,
        // with row 5 playing, removing row 2 moves playingPosition to 4.
        int i = this.ringtones.indexOf(ringtone);
        this.ringtones.remove(i);
        if (i < this.playingPosition) {
            this.playingPosition--;
        }
        notifyItemRemoved(i);
    }

    private void playRingtone(Ringtone ringtone) {

        // This replaces the shared player reference, so playAudio releases the old player before
        // calling this.
        MainoutActivity.mediaPlayer = MediaPlayer.create(context, ringtone.getResourceId());
        MainoutActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the progress polling stops and the bar resets, then the player is
                // released and nulled so other code sees no active player, and the row shows play.
                progressUpdater.holder.progressBar.removeCallbacks(progressUpdater);
                progressUpdater.holder.progressBar.setProgress(0);

                MainoutActivity.mediaPlayer.release();
                MainoutActivity.mediaPlayer = null;
                playingPosition = -1;
                ringtone.setPlaying(false);
                // A full refresh is needed so every row redraws its play icon now that no ringtone
                // is flagged as playing.
                notifyDataSetChanged();
            }
        });
        MainoutActivity.mediaPlayer.start();
    }

    @Override
    public int getItemCount() {
        return this.ringtones.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRingtoneViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRingtone((RingtonAdaptr.RingtoneViewHolder) holder, position);
    }

    public void bindRingtone(final RingtonAdaptr.RingtoneViewHolder holder, int position) {
        final Ringtone ringtone = this.ringtones.get(position);

        // Holders are recycled, so the playing row's current holder takes over the updater. Any
        // other row cancels the updater on its own bar and sets it to zero, in case the holder
        // last showed the playing row.
        if (position == this.playingPosition) {
            this.progressUpdater.holder = holder;
            holder.progressBar.post(this.progressUpdater);
        } else {
            holder.progressBar.removeCallbacks(this.progressUpdater);
            holder.progressBar.setProgress(0);
        }

        holder.progressBar.setProgressDrawable(context.getResources()
                .getDrawable(R.drawable.bag_progress));
        holder.tvRingtoneName.setText(ringtone.getTitle());

        // The selected flag drives the favourite button, while the playing flag drives the
        // play/pause icons.
        if (ringtone.isSelected()) {
            holder.sbFavorite.setChecked(true);
        } else {
            holder.sbFavorite.setChecked(false);
        }

        if (!ringtone.isPlaying()) {
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivPause.setVisibility(View.GONE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivPause.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and replaces the previous one. A recycled button
        // therefore acts on the ringtone now at this position.
        holder.sbFavorite.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                if (buttonState) {
                    ringtone.setSelected(true);
                    RingtonAdaptr.this.favoriteStore
                            .saveBoolean(ringtone.getFileName(), true);
                } else {
                    ringtone.setSelected(false);
                    RingtonAdaptr.this.favoriteStore
                            .saveBoolean(ringtone.getFileName(), false);
                    // In the favourites tab, unchecking a row removes it from the list at once.
                    if (RingtonAdaptr.this.favoritesOnly) {
                        RingtonAdaptr.this.removeRingtone(ringtone);
                    }
                }
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
            }
        });

    }

    public RingtonAdaptr.RingtoneViewHolder createRingtoneViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
        return new RingtonAdaptr.RingtoneViewHolder(v);
    }

    /**
     * While a player exists and the holder's position still equals playingPosition, each run
     * copies the player's duration and position to the bar and reposts itself. For example, a
     * duration of 30000 ms and a position of 1500 ms give max 30000 and progress 1500. Once the
     * row no longer matches, the polling stops.
     */
    private class ProgressUpdater implements Runnable {
        RingtonAdaptr.RingtoneViewHolder holder;

        @Override
        public void run() {
            if (MainoutActivity.mediaPlayer != null
                    && this.holder.getAdapterPosition() == RingtonAdaptr.this.playingPosition) {
                this.holder.progressBar.setMax(MainoutActivity.mediaPlayer.getDuration());
                this.holder.progressBar.setProgress(MainoutActivity.mediaPlayer
                        .getCurrentPosition());

                // The updater reposts itself to run again in 100 ms, which keeps the loop alive.
                this.holder.progressBar.postDelayed(this, 100);
            } else
                this.holder.progressBar.removeCallbacks(RingtonAdaptr.this.progressUpdater);
        }
    }

    class RingtoneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.iv_pause)
        ImageView ivPause;
        @BindView(R.id.tv_ringtoneName)
        TextView tvRingtoneName;
        @BindView(R.id.sb_favorite)
        SparkButton sbFavorite;

        RingtoneViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(view);
        }

        @OnClick(R.id.iv_pause)
        void pauseAudio() {
            // getAdapterPosition() gives this holder's current position, used to find its ringtone.
            Ringtone ringtone = RingtonAdaptr.this.ringtones.get(getAdapterPosition());

            // stop leaves the player non-null and does not clear playingPosition, so the
            // completion listener will not run for this sound.
            if (ringtone.isPlaying()) {
                this.ivPlay.setVisibility(View.VISIBLE);
                this.ivPause.setVisibility(View.GONE);
                ringtone.setPlaying(false);
                RingtonAdaptr.this.ringtones.get(getAdapterPosition()).setPlaying(false);
                if (MainoutActivity.mediaPlayer != null) {
                    if (MainoutActivity.mediaPlayer.isPlaying()) {
                        MainoutActivity.mediaPlayer.stop();
                    }
                }

            }
            // All rows are rebound so their icons follow the updated flags.
            RingtonAdaptr.this.notifyDataSetChanged();
        }

        @OnClick(R.id.iv_play)
        void playAudio() {
            Ringtone ringtone = RingtonAdaptr.this.ringtones.get(getAdapterPosition());
            // The current sound is stopped and reset here, and the player itself is released
            // further down before a new one is created.
            if (MainoutActivity.mediaPlayer != null && MainoutActivity.mediaPlayer.isPlaying()) {
                MainoutActivity.mediaPlayer.stop();
                MainoutActivity.mediaPlayer.reset();
            }

            // Clearing every other ringtone's flag means only the tapped row shows the pause icon.
            for (int i = 0; i < RingtonAdaptr.this.ringtones.size(); i++) {
                if (RingtonAdaptr.this.ringtones.get(i) != ringtone) {
                    RingtonAdaptr.this.ringtones.get(i).setPlaying(false);
                }
            }

            this.ivPlay.setVisibility(View.GONE);
            this.ivPause.setVisibility(View.VISIBLE);

            ringtone.setPlaying(true);
            RingtonAdaptr.this.ringtones.get(getAdapterPosition()).setPlaying(true);

            // Setting this before notifyDataSetChanged lets the rebind attach the updater to this
            // row rather than zero its bar.
            playingPosition = getAdapterPosition();

            if (MainoutActivity.mediaPlayer != null) {

                // The previous row stops polling and its bar goes back to zero before the updater
                // is moved to this row.
                if (progressUpdater.holder != null) {
                    progressUpdater.holder.progressBar
                            .removeCallbacks(progressUpdater);
                    progressUpdater.holder.progressBar.setProgress(0);
                }
                MainoutActivity.mediaPlayer.release();
            }

            // From here on the updater reports to this row, and playRingtone's completion listener
            // also resets this row's bar.
            progressUpdater.holder = this;

            playRingtone(ringtone);
            // The maximum is set from the new player right away, before the first polling tick
            // also sets it.
            this.progressBar.setMax(MainoutActivity.mediaPlayer.getDuration());
            this.progressBar.post(RingtonAdaptr.this.progressUpdater);
            RingtonAdaptr.this.notifyDataSetChanged();
        }

        @OnClick({R.id.progressBar, R.id.relativeLayout})
        void playOpenActivity() {
            // The row's adapter position and the favourites-only flag are sent as extras.
            Intent intent = new Intent(context, SetRingActivity.class);
            intent.putExtra("position", getAdapterPosition());
            intent.putExtra("isFromFavorite", favoritesOnly);
            context.startActivity(intent);

            // The hosting activity is told only when this adapter was created with a
            // MainoutActivity.
            if (activityContext instanceof MainoutActivity) {
                ((MainoutActivity) activityContext).onRingtoneOpened();
            }
        }
    }
}
