/*
 * Settings screen that shows or hides the boat and vehicle sections based on boolean resources and
 * shows a privacy-policy text with clickable links. It opens the activities for adding a boat, car
 * or credit card, and it can log out after a confirmation dialog. Logging out clears the app root
 * and the stored credentials, then switches the side menu to the automat entry. When the view is
 * destroyed, the child fragments under three known ids are removed first.
 */
package no.syrorix.gomarina.fragment;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.activity.AddCreditCardActivity_;
import no.syrorix.gomarina.activity.CreateEditBoatActivity_;
import no.syrorix.gomarina.activity.CreateEditCarActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity;
import no.syrorix.gomarina.dialog.DialogFactory;
import no.syrorix.gomarina.listener.DialogListener;
import no.syrorix.gomarina.prefs.LoginPrefs_;
import no.syrorix.gomarina.utility.ServerPathUtility;

public class SettingsFragment extends GoMarinaFragment {

    TextView infoTextView;

    ViewGroup boatSettingsView;

    ViewGroup vehicleSettingsView;

    LoginPrefs_ loginPrefs;

    protected void init() {
        // Each section is shown or fully removed from layout (GONE) depending on the has_boats and
        // has_vehicles flags.
        boatSettingsView.setVisibility(getResources().getBoolean(R.bool.has_boats) ? View.VISIBLE : View.GONE);
        vehicleSettingsView.setVisibility(getResources().getBoolean(R.bool.has_vehicles) ? View.VISIBLE : View.GONE);

        // The privacy-policy URL is substituted into the format string, and the result is parsed
        // as HTML. Linkify then adds links for any remaining URLs, addresses or numbers, and
        // LinkMovementMethod lets the TextView respond to taps on them.
        infoTextView.setText(Html.fromHtml(String.format(getString(R.string.login_privacy_policy), ServerPathUtility.getPrivacyPolicyUrl(getResources()))));
        Linkify.addLinks(infoTextView, Linkify.ALL);
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void onAddBoatButtonClick() {
        CreateEditBoatActivity_.intent(getActivity()).start();
    }

    void onAddCarButtonClick() {
        CreateEditCarActivity_.intent(getActivity()).start();
    }

    void onAddCreditCardButtonClick() {
        AddCreditCardActivity_.intent(getActivity()).start();
    }


    void OnLogOutButtonClicked() {
        DialogFactory.createCustomConfirmDialog(getContext(),
                new DialogListener()
                {
                    @Override
                    public void onPositiveButtonClick()
                    {
                        // Dropping the root and writing empty username and password values means
                        // no stored login remains for the next session.
                        getApp().setRoot(null);
                        loginPrefs.edit().username().put("").password().put("").apply();
                        ((SideMenuActivity) getActivity()).goToMenuItem(R.id.drawer_action_automat);
                    }

                    // Cancelling leaves everything unchanged.
                    @Override
                    public void onNegativeButtonClick()
                    {
                    }
                },
                R.string.log_out_conf_dialog_title,
                R.string.log_out_conf_dialog_message,
                R.string.log_out_conf_dialog_yes,
                R.string.log_out_conf_dialog_no
        ).show();
    }

    @Override
    public void onDestroyView() {
        // Child fragments are removed before the superclass tears down the view.
        removeChildFragments();
        super.onDestroyView();
    }

    private void removeChildFragments() {
        int[] fragmentsToRemove = new int[]{R.id.fragment_boat, R.id.fragment_creditcard, R.id.fragment_user_data};
        for (int fragmentId : fragmentsToRemove) {
            // Each id is looked up in the fragment manager; ids with no fragment are skipped, and
            // each match is removed in its own committed transaction.
            Fragment child = getFragmentManager().findFragmentById(fragmentId);
            if (child != null) {
                getFragmentManager().beginTransaction().remove(child).commit();
            }
        }
    }
}
