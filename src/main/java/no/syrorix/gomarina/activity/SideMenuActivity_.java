/*
 * Binds SideMenuActivity to its layout and launch data: before super.onCreate it creates the
 * preference and API objects, reads the currentMenuItemId and firstTimeUser extras, and restores
 * firstTimeUser from saved state. Setting the layout then binds the toolbar, drawer and navigation
 * view and calls init(). onActivityResult routes request code 1 to userAddedBoatFirstTime, and it
 * routes code 2 to onPortSelected with the Port unpacked from the returned extras. IntentBuilder_
 * starts the screen from a Context or a Fragment with an optional initial menu item and first-time
 * flag.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SideMenuActivity_ extends SideMenuActivity implements HasViews, OnViewChangedListener {

    /**
     * Read by injectExtras_ before init() runs, so it chooses the item that init() navigates to; a
     * value of -1 suppresses that navigation.
     */
    public final static String CURRENT_MENU_ITEM_ID_EXTRA = "currentMenuItemId";

    public final static String FIRST_TIME_USER_EXTRA = "firstTimeUser";

    /**
     * The returned Intent carries a serialized Port under this key.
     */
    public final static String NO_WTW_GOMARINA_EXTRA_PORTID_EXTRA = "no.syrorix.gomarina.extra.PORT_ID";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_'s listener registration binds to it, and
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout fires onViewChanged, so init() runs only after super.onCreate and
        // after the fields are set up.
        setContentView(R.layout.side_menu_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * injectExtras_ precedes the restore step, so after recreation the saved firstTimeUser
     * overrides the intent's extra.
     */
    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        api = API_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Every overload notifies the listener, so a new layout rebinds the views and runs init()
     * again.
     */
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

    public static SideMenuActivity_.IntentBuilder_ intent(Context context) {
        return new SideMenuActivity_.IntentBuilder_(context);
    }

    public static SideMenuActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new SideMenuActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        drawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        navView = hasViews.internalFindViewById(R.id.navigation_view);
        init();
    }

    /**
     * Fields change only for keys that are present; missing extras keep the defaults from
     * SideMenuActivity.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CURRENT_MENU_ITEM_ID_EXTRA)) {
                currentMenuItemId = extras_.getInt(CURRENT_MENU_ITEM_ID_EXTRA);
            }
            if (extras_.containsKey(FIRST_TIME_USER_EXTRA)) {
                firstTimeUser = extras_.getBoolean(FIRST_TIME_USER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstTimeUser", firstTimeUser);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        firstTimeUser = savedInstanceState.getBoolean("firstTimeUser");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                userAddedBoatFirstTime(resultCode);
                break;
            case 2:
                Port result_Port = null;
                if (data!= null) {
                    Bundle extras_ = data.getExtras();
                    if (extras_!= null) {
                        if (extras_.containsKey(NO_WTW_GOMARINA_EXTRA_PORTID_EXTRA)) {
                            result_Port = ((Port) extras_.getSerializable(NO_WTW_GOMARINA_EXTRA_PORTID_EXTRA));
                        }
                    }
                }
                onPortSelected(resultCode, result_Port);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SideMenuActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SideMenuActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SideMenuActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public SideMenuActivity_.IntentBuilder_ currentMenuItemId(int currentMenuItemId) {
            return super.extra(CURRENT_MENU_ITEM_ID_EXTRA, currentMenuItemId);
        }

        public SideMenuActivity_.IntentBuilder_ firstTimeUser(boolean firstTimeUser) {
            return super.extra(FIRST_TIME_USER_EXTRA, firstTimeUser);
        }

    }

}
