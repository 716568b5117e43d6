/*
 * Binds a CreditCardListFragment to its layout and collaborators. onCreate injects the API, the
 * delete and edit network tasks and the list adapter, and registers this object as a view-change
 * listener. onCreateView supplies the view, inflating creditcard_fragment_layout when the
 * superclass returns none. onViewCreated fires the notifier, whose callback binds listView and
 * then runs the superclass init(). onDestroyView drops the view references, and builder() yields
 * instances carrying the builder's arguments.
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
import no.syrorix.gomarina.asynctask.CreditCardDeleteNetworkTask_;
import no.syrorix.gomarina.asynctask.CreditCardEditNetworkTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditCardListFragment_
    extends CreditCardListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so the registration inside init_
        // lands on onViewChangedNotifier_. Restoring the previous notifier afterwards leaves other
        // components' registrations as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // A null from the superclass means it supplied no layout, so the fixed layout is
            // inflated without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.creditcard_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing both references lets the destroyed view hierarchy be released. Lookups then
        // return null until a new view is created.
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(getActivity());
        creditCardDeleteNetworkTask = CreditCardDeleteNetworkTask_.getInstance_(getActivity());
        creditCardEditNetworkTask = CreditCardEditNetworkTask_.getInstance_(getActivity());
        adapter = ListItemAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreditCardListFragment_ .FragmentBuilder_ builder() {
        return new CreditCardListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached from onViewCreated. init() runs only after listView is bound because it depends
        // on that field.
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.creditcard_list));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreditCardListFragment_ .FragmentBuilder_, CreditCardListFragment>
    {


        @Override
        public CreditCardListFragment build() {
            CreditCardListFragment_ fragment_ = new CreditCardListFragment_();
            // args is the bundle collected by the builder, and it becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
