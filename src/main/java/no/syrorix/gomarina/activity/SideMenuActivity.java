/*
 * Runs the main screen: a navigation drawer whose menu selections swap the fragment shown in the
 * content area, launch other screens for a result, or send users without credentials to sign-in.
 * currentMenuItemId tracks which item's content is showing, and firstTimeUser decides whether the
 * automat item first opens the vehicle picker; both are filled in by the subclass before init()
 * runs. Results from the vehicle picker and the port list come back through userAddedBoatFirstTime
 * and onPortSelected, which steer navigation again through goToMenuItem. At startup, init() also
 * loads the user's agreement status and prompts about updated terms or an updated privacy policy.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.fragment.AboutFragment_;
import no.syrorix.gomarina.fragment.AutomatFragment_;
import no.syrorix.gomarina.fragment.ReceiptFragment_;
import no.syrorix.gomarina.fragment.SettingsFragment_;
import no.syrorix.gomarina.model.AcceptedTerms;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.UserAgreements;
import no.syrorix.gomarina.utility.ServerPathUtility;

import org.springframework.http.HttpStatus;

public class SideMenuActivity extends AppActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These request codes must match the cases that the subclass's onActivityResult handles (1 and
     * 2).
     */
    private static final int REQUEST_CODE_ADD_BOAT = 1;
    private static final int REQUEST_CODE_SELECT_PORT = 2;

    protected API api;

    protected boolean firstTimeUser;

    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    protected NavigationView navView;

    /**
     * Defaults to the automat item; a value of -1 means no item, which makes init skip the initial
     * navigation.
     */
    protected int currentMenuItemId = R.id.drawer_action_automat;

    /**
     * Must run after toolbar, drawerLayout and navView are bound, since it uses all three.
     */
    protected void init() {
        setSupportActionBar(toolbar);
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navView.setNavigationItemSelectedListener(this);

        // currentMenuItemId is reset to -1 before navigating, because otherwise
        // onNavigationItemSelected would see the same id, only close the drawer and show no
        // fragment; with the default automat id, the reset lets goToMenuItem build the
        // AutomatFragment.
        final int initialItemId = currentMenuItemId;
        if (initialItemId != -1) {
            currentMenuItemId = -1;
            goToMenuItem(initialItemId);
        }
        checkTerms();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the automat item from any other item,
        // and only leaves the activity from automat.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentMenuItemId != R.id.drawer_action_automat) {
            goToMenuItem(R.id.drawer_action_automat);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Ids not found in the drawer menu are ignored; a found item goes through the same path as a
     * tap.
     */
    public void goToMenuItem(int itemId) {
        final MenuItem item = navView.getMenu().findItem(itemId);
        if (item != null) {
            onNavigationItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Re-selecting the current item only closes the drawer, and returning false leaves the
        // NavigationView selection as it was.
        if (currentMenuItemId == menuItem.getItemId()) {
            drawerLayout.closeDrawers();
            return false;
        } else {
            // Automat, explore and about are open to everyone; any other item without stored
            // credentials opens the sign-in screen and returns before currentMenuItemId or the
            // checked state changes.
            switch (menuItem.getItemId()) {
                case R.id.drawer_action_automat:
                case R.id.drawer_action_explore:
                case R.id.drawer_action_about:
                    // do nothing
                    break;
                default:
                    if (!app.hasCredentials()) {
                        SignInOrRegisterActivity_.intent(this).start();
                        return false;
                    }
            }
            final Fragment fragment;
            final int newItemId;
            final Menu menu = navView.getMenu();
            // The tapped item is checked before the switch, including for explore and the
            // first-time automat case, where currentMenuItemId keeps its previous value.
            updateMenuChecks(menu, menuItem);
            switch (menuItem.getItemId()) {
                case R.id.drawer_action_automat:
                    // firstTimeUser is cleared before the vehicle picker opens, so the picker
                    // appears only once and the next automat selection builds the fragment; the
                    // picker's result arrives through request code 1.
                    if (firstTimeUser) {
                        newItemId = currentMenuItemId;
                        firstTimeUser = false;
                        VehiclePickerActivity_.intent(this).firstTimeUser(true).startForResult(REQUEST_CODE_ADD_BOAT);
                        fragment = null;
                    } else {
                        newItemId = menuItem.getItemId();
                        fragment = AutomatFragment_.builder().build();
                    }
                    break;
                case R.id.drawer_action_receipts:
                    newItemId = menuItem.getItemId();
                    fragment = ReceiptFragment_.builder().build();
                    break;
                case R.id.drawer_action_settings:
                    newItemId = menuItem.getItemId();
                    fragment = SettingsFragment_.builder().build();
                    break;
                case R.id.drawer_action_explore:
                    // Explore opens the port list without changing the content; the picked port
                    // comes back through request code 2.
                    newItemId = currentMenuItemId;
                    PortListActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_PORT);
                    fragment = null;
                    break;
                case R.id.drawer_action_about:
                    newItemId = menuItem.getItemId();
                    fragment = AboutFragment_.builder().build();
                    break;
                // An unmatched item updates currentMenuItemId but shows no fragment and leaves the
                // title as it was.
                default:
                    newItemId = menuItem.getItemId();
                    fragment = null;
                    break;
            }
            currentMenuItemId = newItemId;
            drawerLayout.closeDrawers();
            // The fragment swap waits 250 ms after the drawer starts closing;
            // commitAllowingStateLoss keeps it from throwing if the state was saved in the
            // meantime, and the title is read from currentMenuItemId at the moment the runnable
            // runs.
            new Handler().postDelayed(() -> {
                if (fragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_content, fragment)
                            .commitAllowingStateLoss();
                    getSupportActionBar().setTitle(menu.findItem(currentMenuItemId).getTitle());
                }
            }, 250L);
            return true;
        }
    }

    /**
     * RESULT_OK moves to settings and anything else to automat, which now shows AutomatFragment
     * because firstTimeUser was already cleared.
     */
    protected void userAddedBoatFirstTime(int resultCode) {
        goToMenuItem(resultCode == RESULT_OK ? R.id.drawer_action_settings : R.id.drawer_action_automat);
    }

    /**
     * On RESULT_OK, the chosen port's id is stored as the selected port before going to automat;
     * otherwise currentMenuItemId is unchanged, so goToMenuItem takes the same-item branch and
     * only closes the drawer.
     */
    protected void onPortSelected(final int resultCode, Port port) {
        if (resultCode == RESULT_OK) {
            appPrefs.edit().selectedPortId().put(port.getPortId()).apply();
            goToMenuItem(R.id.drawer_action_automat);
        } else {
            goToMenuItem(currentMenuItemId);
        }
    }

    /**
     * Non-checkable items leave the checks untouched; otherwise every item in the menu is cleared
     * first, so the tapped item ends up as the only checked one.
     */
    private void updateMenuChecks(final Menu menu, final MenuItem menuItem) {
        if (menuItem.isCheckable()) {
            for (int j = 0; j < menu.size(); ++j) {
                menu.getItem(j).setChecked(false);
            }
            menuItem.setChecked(true);
        }
    }

    /**
     * Loads the agreement status off the main thread; a terms update takes precedence over a
     * privacy-policy update, and only one of the two is acted on.
     */
    protected void checkTerms() {
        new BackgroundLoader<>(this,
                new SimpleBackgroundTask<UserAgreements>() {
                    @Override
                    public UserAgreements onLoadExecute() throws Exception {
                        return api.call(Service::getTerms);
                    }

                    @Override
                    public void onLoadSuccess(UserAgreements data) {
                        super.onLoadSuccess(data);
                        if (data.getShouldUpdateTerms()) {
                            TermsActivity_.intent(SideMenuActivity.this).start();
                        } else if (data.getShouldUpdatePrivacyPolicy()) {
                            // The dialog's View button opens the policy URL through ACTION_VIEW;
                            // the acceptance call below is sent as soon as the dialog is shown,
                            // whichever button is pressed.
                            new AlertDialog.Builder(SideMenuActivity.this)
                                    .setTitle(R.string.privacy_policy)
                                    .setMessage(R.string.privacy_policy_updated)
                                    .setPositiveButton(R.string.view, (dialog, which) -> {
                                        dialog.dismiss();
                                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(
                                                ServerPathUtility.getPrivacyPolicyUrl(getResources())
                                        ));
                                        startActivity(intent);
                                    })
                                    .setNeutralButton(R.string.close, (dialog, which) -> dialog.dismiss())
                                    .show();
                            new BackgroundLoader<>(SideMenuActivity.this,
                                    new SimpleBackgroundTask<Void>() {
                                        @Override
                                        public Void onLoadExecute() throws Exception {
                                            api.call(service -> service.acceptTerms(new AcceptedTerms(false, true)));
                                            return null;
                                        }
                                    }).start();
                        }
                    }

                    @Override
                    public void onLoadError(Context context, Exception error) {
                        // HTTP 401 errors are swallowed, and every other error, including those
                        // that are not RestServiceException, goes to the default error handling.
                        if (!(error instanceof RestServiceException) ||
                                (((RestServiceException) error).getStatusCode() != HttpStatus.UNAUTHORIZED)) {
                            super.onLoadError(context, error);
                        }
                    }
                }).start();
    }
}
