/*
 * Binds a GoMarinaFragment to its collaborators. onCreate injects only the API, and onCreateView
 * keeps whatever view the superclass returns; no layout is inflated here, so that view may be
 * null. No listener is registered on the notifier, and a null content view makes
 * internalFindViewById return null for every id. builder() creates instances with the builder's
 * arguments.
 */
package no.syrorix.gomarina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.syrorix.gomarina.api.API_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoMarinaFragment_
    extends GoMarinaFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped around init_ and then restored, so this fragment's notifier is
        // the current one while injection happens.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the destroyed view; later lookups return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        api = API_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GoMarinaFragment_ .FragmentBuilder_ builder() {
        return new GoMarinaFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GoMarinaFragment_ .FragmentBuilder_, GoMarinaFragment>
    {


        @Override
        public GoMarinaFragment build() {
            GoMarinaFragment_ fragment_ = new GoMarinaFragment_();
            // The bundle collected by the builder becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
