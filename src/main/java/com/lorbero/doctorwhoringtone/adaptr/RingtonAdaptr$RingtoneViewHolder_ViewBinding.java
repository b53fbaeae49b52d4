/*
 * Connects one ringtone row's views to the holder's fields and click methods. The constructor
 * looks up each view by id in the inflated row, stores the typed view on the holder and keeps a
 * reference for itself. It attaches debouncing click listeners that call playOpenActivity,
 * playAudio or pauseAudio on the holder. unbind undoes this by clearing the holder's fields and
 * detaching every listener.
 */
package com.lorbero.doctorwhoringtone.adaptr;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbero.doctorwhoringtone.R;
import com.varunest.sparkbutton.SparkButton;

public class RingtonAdaptr$RingtoneViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can clear the holder's view fields; it is set to null there.
     */
    private RingtonAdaptr.RingtoneViewHolder target;
    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View progressBarView;
    private View ivPlayView;
    private View ivPauseView;
    private View relativeLayoutView;

    public RingtonAdaptr$RingtoneViewHolder_ViewBinding(final RingtonAdaptr.RingtoneViewHolder holder, View source) {
        this.target = holder;
        // The description string names the field and method that need this id, and Butter Knife
        // puts it in the error it raises when the row layout lacks the view.
        View view = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar' and method 'playOpenActivity'");
        holder.progressBar = Utils.castView(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        this.progressBarView = view;
        // Butter Knife's debouncing listener drops a repeated tap that arrives before the previous
        // click has been handled.
        this.progressBarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.playOpenActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'playAudio'");
        holder.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        this.ivPlayView = view;
        this.ivPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.playAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pause, "field 'ivPause' and method 'pauseAudio'");
        holder.ivPause = Utils.castView(view, R.id.iv_pause, "field 'ivPause'", ImageView.class);
        this.ivPauseView = view;
        this.ivPauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.pauseAudio();
            }
        });
        holder.tvRingtoneName = Utils.findRequiredViewAsType(source, R.id.tv_ringtoneName, "field 'tvRingtoneName'", TextView.class);
        holder.sbFavorite = Utils.findRequiredViewAsType(source, R.id.sb_favorite, "field 'sbFavorite'", SparkButton.class);
        // The relative layout gets no holder field, only a click. A tap on the row and a tap on
        // the progress bar both go to playOpenActivity.
        view = Utils.findRequiredView(source, R.id.relativeLayout, "method 'playOpenActivity'");
        this.relativeLayoutView = view;
        this.relativeLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.playOpenActivity();
            }
        });
    }

    @Override
    public void unbind() {
        // Call this at most once, because after the first call target and the stored views are
        // null.
        RingtonAdaptr.RingtoneViewHolder holder = this.target;
        this.target = null;
        holder.progressBar = null;
        holder.ivPlay = null;
        holder.ivPause = null;
        holder.tvRingtoneName = null;
        holder.sbFavorite = null;
        this.progressBarView.setOnClickListener(null);
        this.progressBarView = null;
        this.ivPlayView.setOnClickListener(null);
        this.ivPlayView = null;
        this.ivPauseView.setOnClickListener(null);
        this.ivPauseView = null;
        this.relativeLayoutView.setOnClickListener(null);
        this.relativeLayoutView = null;
    }
}
