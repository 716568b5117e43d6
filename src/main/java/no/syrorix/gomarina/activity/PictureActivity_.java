/*
 * Concrete activity to start in place of PictureActivity. Before the parent onCreate it fills the
 * prefs, the API and boatId. Setting the layout fires onViewChanged, which binds the toolbar and
 * image view and calls init(). setIntent reads boatId again from a new intent. IntentBuilder_ puts
 * boatId under the key the injector reads.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Subclass that injects the boatId extra, prefs, the API and the views into PictureActivity, then
 * calls init(). Use intent() to pass the extra.
 */
public final class PictureActivity_ extends PictureActivity implements HasViews, OnViewChangedListener {

    /**
     * Key that boatId() writes and injectExtras_ reads.
     */
    public static final String BOAT_ID_EXTRA = "boatId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this instance's notifier is put in place
        // until the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so init() runs at the end of onCreate with boatId already set.
        setContentView(R.layout.activity_picture);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // boatId is read before super.onCreate, so the image URL is built from the passed id.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any setContentView call binds the views again and reloads the picture through init().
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() needs both views: it sets the toolbar as the action bar and loads the image into
        // imageView.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        imageView = hasViews.internalFindViewById(R.id.imageView);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Both a missing bundle and a missing key keep the current boatId.
        if (extras_ != null && extras_.containsKey(BOAT_ID_EXTRA)) {
            boatId = extras_.getInt(BOAT_ID_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A newly delivered intent updates boatId, but the picture is not reloaded until init()
        // runs again.
        injectExtras_();
    }

    public static PictureActivity_.IntentBuilder_ intent(Context context) {
        return new PictureActivity_.IntentBuilder_(context);
    }

    public static PictureActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PictureActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PictureActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PictureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PictureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result delivered back to itself.
            if (fragmentSupport_ != null) {
                // The result is delivered to the fragment's onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An activity caller receives the result itself; the builder's options go with
                    // the launch.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity gets a plain start, and the request code
                    // is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PictureActivity_.IntentBuilder_ boatId(int boatId) {
            // Stored as an int extra, which injectExtras_ reads back with getInt.
            return super.extra(BOAT_ID_EXTRA, boatId);
        }
    }
}
