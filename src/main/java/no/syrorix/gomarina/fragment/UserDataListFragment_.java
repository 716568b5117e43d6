/*
 * Binds a UserDataListFragment to its layout and collaborators. onCreate injects the API and a
 * ListItemAdapter and registers for view-change callbacks. onCreateView inflates
 * userdata_fragment_layout when the superclass returns no view. onViewCreated fires the notifier,
 * and the callback binds listView and then calls init(), which needs both the adapter and the
 * list. onDestroyView clears the view references, and builder() produces instances with the
 * builder's arguments.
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

public final class UserDataListFragment_
    extends UserDataListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier during init_ makes the static registration attach
        // this listener to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before a view exists or after it is destroyed return null.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A null from the superclass means it has no layout of its own, so
            // userdata_fragment_layout is inflated without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.userdata_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping listView and the content view releases the destroyed hierarchy until the next
        // onViewChanged rebinds them.
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(getActivity());
        adapter = ListItemAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserDataListFragment_ .FragmentBuilder_ builder() {
        return new UserDataListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // listView must be bound before init(), which configures it and sets the adapter.
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.userdata_list));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserDataListFragment_ .FragmentBuilder_, UserDataListFragment>
    {


        @Override
        public UserDataListFragment build() {
            UserDataListFragment_ fragment_ = new UserDataListFragment_();
            // The bundle gathered by the builder is passed to the fragment as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
