/*
 * Binds a ReceiptFragment to its layout and collaborators. onCreate injects the API and a
 * ReceiptAdapter and registers this object for view-change callbacks. onCreateView inflates
 * receipt_list_fragment when the superclass gives no view. onViewCreated notifies, and the
 * callback binds the list and progress overlay before calling init(). onDestroyView clears those
 * references, and the loader in the superclass checks for that.
 */
package no.syrorix.gomarina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.ReceiptAdapter_;
import no.syrorix.gomarina.api.API_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptFragment_
    extends ReceiptFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ target this instance's
        // notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, for example after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A null from the superclass means it provided no layout, so receipt_list_fragment is
            // inflated without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.receipt_list_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        list = null;
        // Nulling progressView here makes the superclass's onLoadEnd skip hiding it after the view
        // is gone.
        progressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(getActivity());
        adapter = ReceiptAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReceiptFragment_ .FragmentBuilder_ builder() {
        return new ReceiptFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.receipt_list));
        // Both views must be bound before init(), which sets the adapter on the list. The progress
        // overlay is used later by the loader.
        progressView = ((ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_view));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReceiptFragment_ .FragmentBuilder_, ReceiptFragment>
    {


        @Override
        public ReceiptFragment build() {
            ReceiptFragment_ fragment_ = new ReceiptFragment_();
            // The fragment receives the bundle collected by the builder as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
