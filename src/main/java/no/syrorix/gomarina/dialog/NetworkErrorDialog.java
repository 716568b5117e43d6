/*
 * Shows a REST error in a one-button alert, using the server's message or a generic unknown-error
 * text when the server gave none.
 */
package no.syrorix.gomarina.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.RestError;

public class NetworkErrorDialog extends AlertDialog {

    public NetworkErrorDialog(Context context) {
        super(context);
        setTitle(R.string.error_title_key);
        // The single neutral OK button only dismisses the dialog.
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_button_ok),
                (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    /**
     * Does nothing when restError is null. isEmpty treats both null and "" as missing, so either
     * case falls back to rest_unknown_error_key.
     */
    public static void show(Context context, RestError restError) {
        if(restError != null) {
            NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog(context);
            networkErrorDialog.setMessage(TextUtils.isEmpty(restError.getErrorServerMessage()) ?
                    context.getString(R.string.rest_unknown_error_key) : restError.getErrorServerMessage());
            networkErrorDialog.show();
        }
    }
}
