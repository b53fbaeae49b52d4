/*
 * Shows a tab's ringtones in a RecyclerView, either all of them or only the favourites, as the
 * subclass chooses. The adapter is rebuilt from saved preferences on each resume and each time the
 * tab becomes visible.
 */
package com.lorbero.doctorwhoringtone.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbero.doctorwhoringtone.Ringtone;
import com.lorbero.doctorwhoringtone.adaptr.RingtonAdaptr;

/**
 * A tab's list of ringtone rows, built again whenever the tab is shown or resumed so that a
 * change made on the other tab shows here.
 */
public class RingtoneListFragment extends Fragment {
    private boolean favoritesOnly;
    private RecyclerView recyclerView;

    RingtoneListFragment(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before onCreateView has made the view, when there is
        // nothing to fill yet; onResume fills it later.
        if (isVisibleToUser && recyclerView != null) {
            showList();
        }
    }

    private void showList() {
        // A fresh loadList each time picks up favourites changed on the other tab.
        recyclerView.setAdapter(new RingtonAdaptr(getActivity(),
                Ringtone.loadList(getActivity(), favoritesOnly), favoritesOnly));
    }
}
