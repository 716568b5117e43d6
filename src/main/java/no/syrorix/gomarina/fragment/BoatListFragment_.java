/*
 * Extends BoatListFragment to supply its API and adapter objects and bind its single RecyclerView.
 * onCreate temporarily installs this fragment's notifier while init_ registers it as a listener
 * and creates those objects, and only then runs super.onCreate. onCreateView falls back to the
 * boat layout, and onViewCreated then notifies the listener so that onViewChanged finds the list
 * and calls init. onDestroyView releases the view references again.
 */
package no.syrorix.gomarina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter_;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoatListFragment_
    extends BoatListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only while init_ and super.onCreate run, so the registration
        // in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null outside the interval between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The boat layout is inflated only when the parent supplies no view; the container is not
        // attached because the fragment manager does that.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.boat_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the RecyclerView reference lets the destroyed view hierarchy be released while
        // the fragment may live on.
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both objects are assigned before super.onCreate, so they exist before any view callback
        // or onResume uses them.
        this.api = API_.getInstance_(getActivity());
        this.adapter = ListItemAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged via the notifier registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BoatListFragment_.FragmentBuilder_ builder() {
        return new BoatListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.boat_list));
        // init is called only after listView is assigned, since it configures that list.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BoatListFragment_.FragmentBuilder_, BoatListFragment>
    {

        @Override
        public BoatListFragment build() {
            // Returns a BoatListFragment_ carrying the argument bundle collected by the builder.
            BoatListFragment_ fragment_ = new BoatListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
