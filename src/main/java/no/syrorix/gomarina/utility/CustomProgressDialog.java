/*
 * Keeps at most one progress dialog from this helper on screen: showProgress closes the one it
 * showed before, then opens another with an empty title and the given string resource as its
 * message.
 */
package no.syrorix.gomarina.utility;

import android.app.ProgressDialog;

import no.syrorix.gomarina.activity.AppActivity;

public class CustomProgressDialog {

    private ProgressDialog mProgressDialog;
    private AppActivity mContext;

    public CustomProgressDialog(AppActivity context) {
        this.mContext = context;
    }

    public void showProgress(int messageResourceId) {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = ProgressDialog.show(mContext, "", mContext.getString(messageResourceId));
    }

    public void hideProgressImmediately() {
        if(mProgressDialog == null)
            return;

        // The reference is kept after dismissing, so a later showProgress dismisses it again
        // before replacing it.
        mProgressDialog.dismiss();
    }
}
