/*
 * Subclass of AboutFragment that binds its views, click handlers and api field, and supplies the
 * layout. onCreate briefly installs this instance's OnViewChangedNotifier as the current one, so
 * init_ registers the fragment with it, then puts the previous notifier back. onViewCreated fires
 * that notifier, which calls onViewChanged. onViewChanged looks views up through
 * internalFindViewById against contentView_, wires the four buttons, and calls init() last, once
 * providerMessageView is set. onDestroyView drops the view references so the fragment doesn't hold
 * the old hierarchy.
 */
package no.syrorix.gomarina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
    extends AboutFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so other components
        // using the shared notifier keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView. Callers must handle
        // missing views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fragment falls back to inflating
        // about_fragment_layout. It doesn't attach the view to the container because the fragment
        // manager does that.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.about_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // providerMessageView is cleared with the content view so no destroyed TextView stays
        // reachable until the next onViewChanged.
        contentView_ = null;
        providerMessageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the api field inherited from the parent fragment, using the hosting activity as
        // context.
        api = API_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null when the layout lacks the id. Only non-null buttons get a
        // listener.
        providerMessageView = ((TextView) hasViews.internalFindViewById(R.id.tv_about_provider_message));
        View view_btnTwitter = hasViews.internalFindViewById(R.id.btn_twitter);
        View view_btnFacebook = hasViews.internalFindViewById(R.id.btn_facebook);
        View view_termsButton = hasViews.internalFindViewById(R.id.terms_button);
        View view_privacyPolicyButton = hasViews.internalFindViewById(R.id.privacy_policy_button);
        if (view_btnTwitter!= null) {
            view_btnTwitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.onTwitterClicked();
                }

            }
            );
        }
        if (view_btnFacebook!= null) {
            view_btnFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.onFacebookClicked();
                }

            }
            );
        }
        if (view_termsButton!= null) {
            view_termsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.onTermsButtonClick();
                }

            }
            );
        }
        if (view_privacyPolicyButton!= null) {
            view_privacyPolicyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutFragment_.this.onPrivacyPolicyButtonClick();
                }

            }
            );
        }
        // Called after every binding above, so init can use providerMessageView.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {


        @Override
        public AboutFragment build() {
            // Builds the AboutFragment_ subclass, not the bare AboutFragment, so the view binding
            // above takes effect. The builder's argument bundle is passed through as the fragment
            // arguments.
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
