/*
 * Lists the app root's country codes and returns the tapped one under EXTRA_COUNTRY_CODE with
 * RESULT_OK. The toolbar, list and adapter are set by a subclass before init() runs.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.model.CountryCode;

/**
 * Lists the root's country codes; a tap returns the chosen one.
 */
public class CountryCodeActivity extends AppActivity {

    public static final String EXTRA_COUNTRY_CODE = "no.syrorix.gomarina.extra.COUNTRY_CODE";

    protected Toolbar toolbar;

    protected RecyclerView listView;

    protected ListItemAdapter adapter;

    protected void init() {
        setSupportActionBar(toolbar);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, view, item) -> {
            // The cast works because the adapter only ever holds the root's country codes.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY_CODE, (CountryCode) item));
            finish();
        });
        try {
            // Hands the adapter a new ArrayList filled from the root's codes instead of the root's
            // own collection.
            adapter.addAll(new ArrayList<>(app.getRoot().getCountryCodes()));
        } catch (RootNotLoadedException e) {
            // The list stays empty until the root is loaded.
        }
    }
}
