package com.lorbero.doctorwhoringtone.tabs;

/**
 * The "Ringtone" tab: every ringtone.
 */
public class RingtonFagmnt extends RingtoneListFragment {
    public RingtonFagmnt() {
        // false: every sound of res/raw, favourite or not.
        super(false);
    }
}
