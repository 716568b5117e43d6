/*
 * Lists the user's vehicles of type "BOAT" and opens the boat editor for a tapped entry. init runs
 * once the views are bound and sets up the RecyclerView and its adapter. onResume rebuilds the
 * rows from the app's loaded root data every time the fragment resumes, and leaves the list empty
 * while the root is not yet loaded.
 */
package no.syrorix.gomarina.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter;
import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.android.architectureutils.view.ListItemView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.activity.CreateEditBoatActivity_;
import no.syrorix.gomarina.adapter.DividerItemDecorationWithoutLastDivider;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.model.Vehicle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class BoatListFragment
    extends  GoMarinaFragment
{

    @ViewById(R.id.boat_list)
    protected RecyclerView listView;

    @Bean(ListItemAdapter.class)
    protected  ListItemAdapter adapter;

    @AfterViews
    protected void init() {
        // Vertical, non-reversed layout; the divider decoration skips the line after the last row,
        // and nested scrolling is turned off for this RecyclerView.
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new DividerItemDecorationWithoutLastDivider(getContext(), LinearLayoutManager.VERTICAL));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);
        // The clicked item is cast to Vehicle, so every entry the adapter holds must be a Vehicle.
        adapter.setOnItemClickListener((int position, ListItemView view, Listable item) -> {
            CreateEditBoatActivity_.intent(BoatListFragment.this)
                    .vehicle((Vehicle) item)
                    .start();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first means that resuming again, for instance after returning from the editor,
        // replaces the rows instead of appending duplicates.
        adapter.clear();
        try {
            // The result is copied into a new list typed as Listable so that it matches the
            // adapter's addAll parameter.
            List<Listable> boatList = new ArrayList<>(getApp().getRoot().getAllBoatsByType("BOAT"));
            adapter.addAll(boatList);
        } catch (RootNotLoadedException e) {
            //Don't populate the list until root has been loaded.
        }
    }

}
