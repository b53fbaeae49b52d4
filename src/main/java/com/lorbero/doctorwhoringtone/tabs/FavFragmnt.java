package com.lorbero.doctorwhoringtone.tabs;

/**
 * The "Favorite" tab: only the saved favourites.
 */
public class FavFragmnt extends RingtoneListFragment {
    public FavFragmnt() {
        // true: lists only saved favourites and tells the adapter it is the favourite list.
        super(true);
    }
}
