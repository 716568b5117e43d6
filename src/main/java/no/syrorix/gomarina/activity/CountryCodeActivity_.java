/*
 * Wires CountryCodeActivity to its layout and services at runtime, and gives it an intent builder
 * so it can be started. onCreate assigns the preferences, the API and the list adapter. It then
 * registers this object as the view-change listener on its own notifier and sets the layout.
 * Setting the layout fires that notifier, whose onViewChanged looks up the toolbar and list view
 * and only then calls init(). The builder starts the screen from either a Context or a support
 * Fragment.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter_;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountryCodeActivity_ extends CountryCodeActivity implements HasViews, OnViewChangedListener {

    /**
     * Each instance has its own notifier. onCreate makes it the current notifier while init_ runs,
     * so the listener registered there lands on this notifier and not on another screen's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier and keeps the prior one. The prior one is put back
        // right after super.onCreate, so the current notifier is not left pointing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Dependencies are assigned before super.onCreate, so they are already set while the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because setting it triggers onViewChanged. Views are therefore
        // bound and init() runs only after everything above is in place.
        setContentView(R.layout.country_code_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        adapter = ListItemAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies after the layout is attached. Calling any of them
        // again repeats the view lookup and reruns init().
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CountryCodeActivity_.IntentBuilder_ intent(Context context) {
        return new CountryCodeActivity_.IntentBuilder_(context);
    }

    public static CountryCodeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CountryCodeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups finish before init(), so init() can rely on toolbar and listView. An id
        // absent from the layout leaves its field null.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        listView = hasViews.internalFindViewById(R.id.country_code_list_view);
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CountryCodeActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CountryCodeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CountryCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A builder made from a fragment delivers the result to that fragment. Otherwise an
            // Activity context receives it, with any stored options. Any other context gets a
            // plain startActivity, which drops requestCode, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
