/*
 * Terms screen subclass that fills in the preferences and API fields, binds the WebView and both
 * buttons, and then runs init() to load the terms page. It registers itself as a view-changed
 * listener while its own notifier is current, so the setContentView call at the end of onCreate
 * leads to onViewChanged. The nested IntentBuilder_ starts this class from a Context or a support
 * Fragment, sending a result request to the fragment when there is one.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermsActivity_
    extends TermsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that only receives listeners while it is swapped in as the current one during
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ first is what makes the registerOnViewChangedListener
        // call inside init_ attach this activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so view binding, button wiring and the WebView load all
        // happen only after the layout is set.
        setContentView(R.layout.terms_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        // Registers on whichever notifier is current, which at this point is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TermsActivity_ .IntentBuilder_ intent(Context context) {
        return new TermsActivity_ .IntentBuilder_(context);
    }

    public static TermsActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new TermsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout has no such id. The buttons are wired only when
        // found, but webView is assigned as is and is used by init().
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        View view_decline_button = hasViews.internalFindViewById(R.id.decline_button);
        View view_accept_button = hasViews.internalFindViewById(R.id.accept_button);
        if (view_decline_button!= null) {
            view_decline_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are passed to the parent's handlers, which hold all the logic.
                    TermsActivity_.this.onDeclineButtonClick();
                }
            });
        }
        if (view_accept_button!= null) {
            view_accept_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TermsActivity_.this.onAcceptButtonClick();
                }
            });
        }
        // init() runs last, after every field above is bound.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TermsActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TermsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TermsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment comes first so the result reaches it. An Activity context passes the
            // request code and options. Any other Context cannot get a result, so a plain start is
            // made.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
