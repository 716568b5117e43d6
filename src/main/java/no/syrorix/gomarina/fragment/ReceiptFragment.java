/*
 * Shows the user's receipts in a vertical list and reloads them from the server each time the
 * fragment resumes. init() connects the adapter and a layout manager to the list, and it needs the
 * list and adapter already assigned. onResume starts a BackgroundLoader that clears the adapter
 * and shows the progress overlay, then fetches receipts through the API and stores them on the app
 * root. It sorts what the root returns and fills the adapter. The loader callbacks check isAdded()
 * so work and UI updates are skipped once the fragment is detached.
 */
package no.syrorix.gomarina.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.adapter.ReceiptAdapter;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.Receipt;

public class ReceiptFragment extends GoMarinaFragment {

    RecyclerView list;

    ProgressOverlayView progressView;

    protected ReceiptAdapter adapter;


    protected void init() {
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new loader is started on every resume, so the list is rebuilt from scratch each time
        // the fragment returns to the foreground.
        new BackgroundLoader<List<Receipt>>(getContext(), new SimpleBackgroundTask<List<Receipt>>() {

            @Override
            public void onLoadStart()
            {
                super.onLoadStart();
                adapter.clear();
                progressView.show();
            }


            @Override
            public List<Receipt> onLoadExecute() throws Exception
            {
                // When the fragment is detached, the API call is skipped and an empty list is
                // returned.
                if (!isAdded()) {
                    return new ArrayList<>();
                }

                List<Receipt> receipts = api.call(Service::getReceipts);
                // The fetched list goes through the app root, and the returned value is read back
                // from there.
                getApp().getRoot().setReceipts(receipts);

                return getApp().getRoot().getReceipts();
            }


            @Override
            public void onLoadError(Context context, Exception exception)
            {
                // Errors arriving after detachment are dropped instead of being passed to the
                // default handling.
                if (!isAdded())
                {
                    return;
                }

                super.onLoadError(context, exception);
            }


            @Override
            public void onLoadSuccess(List<Receipt> receipts)
            {
                super.onLoadSuccess(receipts);

                // Sorting uses Receipt's natural ordering and reorders the list in place before
                // the adapter receives it.
                Collections.sort(receipts);

                adapter.addAll(receipts);
            }


            @Override
            public void onLoadEnd(Context context)
            {
                super.onLoadEnd(context);

                // The progress view reference is cleared when the view is destroyed, so it is
                // hidden only while the fragment is added and the view still exists.
                if (isAdded() && progressView != null)
                {
                    progressView.hide();
                }
            }

        }).start();
    }
}
