/*
 * Shows a screen offering sign-in or registration, with a privacy-policy notice whose links can be
 * tapped; either choice opens RegistrationActivity_ in the matching mode and closes this screen.
 */
package no.syrorix.gomarina.activity;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.utility.ServerPathUtility;

public class SignInOrRegisterActivity extends AppActivity {
    protected Toolbar toolbar;
    protected TextView infoTextView;

    public void init() {
        setSupportActionBar(toolbar);
        // The policy URL is inserted into the string before HTML parsing, and Linkify together
        // with LinkMovementMethod makes the links in the text respond to taps.
        infoTextView.setText(Html.fromHtml(
                String.format(getString(R.string.login_privacy_policy), ServerPathUtility.getPrivacyPolicyUrl(getResources()))
        ));
        Linkify.addLinks(infoTextView, Linkify.ALL);
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void onLoginButtonClick() {
        RegistrationActivity_.intent(this).isRegistration(false).start();
        // finish() removes this screen from the back stack, so Back from registration does not
        // return here.
        finish();
    }

    protected void onRegisterButtonClick() {
        RegistrationActivity_.intent(this).isRegistration(true).start();
        finish();
    }
}
