/*
 * Shows the About screen: HTML-formatted provider text with clickable links, plus four buttons
 * that each open a web address in an external viewer. The Twitter and Facebook addresses come from
 * string resources. The terms and privacy addresses are built by ServerPathUtility from the app
 * resources.
 */
package no.syrorix.gomarina.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.utility.ServerPathUtility;

@EFragment(R.layout.about_fragment_layout)
public class AboutFragment extends GoMarinaFragment {
    @ViewById(R.id.tv_about_provider_message) TextView providerMessageView;
    
    /**
     * Runs once the views are bound, so providerMessageView is non-null here.
     */
    @AfterViews
    void init() {
        providerMessageView.setText(Html.fromHtml(getString(R.string.about_provider_message)));
        // Linkify runs after the HTML text is set, so it finds the web addresses, emails and phone
        // numbers in the final text and makes them clickable.
        Linkify.addLinks(providerMessageView, Linkify.ALL);
    }
    
    @Click(R.id.btn_twitter)
    void onTwitterClicked() {
        Uri uri = Uri.parse(getString(R.string.twitter_share_link));
        // ACTION_VIEW hands the address to whatever app the system picks to open it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    @Click(R.id.btn_facebook)
    void onFacebookClicked() {
        Uri uri = Uri.parse(getString(R.string.facebook_share_link));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    @Click(R.id.terms_button)
    void onTermsButtonClick() {
        Uri uri = Uri.parse(ServerPathUtility.getTermsUrl(getResources()));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    @Click(R.id.privacy_policy_button)
    void onPrivacyPolicyButtonClick() {
        Uri uri = Uri.parse(ServerPathUtility.getPrivacyPolicyUrl(getResources()));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
