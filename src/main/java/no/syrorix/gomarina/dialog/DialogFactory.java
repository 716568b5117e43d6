/*
 * Builds the app's AlertDialogs from static helpers, so callers get a ready dialog and only call
 * show(). There are three kinds: a network-missing prompt, a generic confirm dialog, and an
 * email-receipt prompt. The confirm dialog comes in an int-resource overload that resolves ids to
 * strings and hands them to the String overload, which does the building. Button callbacks report
 * back through DialogListener or OnDialogReceipt, and each listener may be null.
 */
package no.syrorix.gomarina.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.DialogListener;
import no.syrorix.gomarina.listener.OnDialogReceipt;
import no.syrorix.gomarina.model.EmailReceipt;
import no.syrorix.gomarina.model.User;

public class DialogFactory {
    public static AlertDialog createNetworkMissingDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view has no parent at inflate time; setView later attaches it as the
        // dialog's custom content below the title and message.
        View layout = layoutInflater.inflate(R.layout.network_dialog_layout, null);
        builder.setTitle(title)
           .setMessage(message);
        // OK sends the user to the system Settings screen so they can turn on networking; the
        // activity stays open underneath.
        builder.setPositiveButton(activity.getString(R.string.dialog_button_ok), (dialogInterface, id) -> {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        });
        // Cancel finishes the calling activity.
        builder.setNeutralButton(activity.getString(R.string.dialog_button_cancel), (dialogInterface, i) -> {
            activity.finish();
        });
        builder.setView(layout);
        return builder.create();
    }
    
    public static AlertDialog createCustomConfirmDialog(Context context, DialogListener dialogListener, int title, int message,
                                                        int buttonPositive, int buttonNegative) {
        // A resource id of 0 means "no text" and becomes null. A 0 negative id therefore produces
        // a dialog with no negative button, which is how callers get a single-button dialog.
        return createCustomConfirmDialog(context, dialogListener, title != 0 ? context.getString(title) : null,
                message != 0 ? context.getString(message) : null,
                buttonPositive != 0 ? context.getString(buttonPositive) : null,
                buttonNegative != 0 ? context.getString(buttonNegative) : null);
    }
    
    /**
     * Both button callbacks check for a null listener before calling it and then dismiss the
     * dialog. The negative button is added only when its label is non-null.
     */
    public static AlertDialog createCustomConfirmDialog(Context context, DialogListener dialogListener, String title, String message,
                                                        String buttonPositive, String buttonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message)
                .setPositiveButton(buttonPositive, (dialog, which) -> {
                    if (dialogListener != null) {
                        dialogListener.onPositiveButtonClick();
                    }
                    dialog.dismiss();
                });
        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative, (dialog, which) -> {
                if (dialogListener != null) {
                    dialogListener.onNegativeButtonClick();
                }
                dialog.dismiss();
            });
        }
        return builder.create();
    }
    
    /**
     * The email field is pre-filled with the signed-in user's address when one is available.
     * Accepting passes the entered text, trimmed, to the listener together with receiptType.
     */
    public static AlertDialog createSendEmailAlertDialog(Context context, final OnDialogReceipt receiptListener, final int receiptType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.email_dialog_layout, null);
        final EditText emailEditView = customView.findViewById(R.id.et_email);
        // getRoot throws RootNotLoadedException until the app's root data is loaded. In that case
        // the field is left empty.
        try {
            User user = ((App) context.getApplicationContext()).getRoot().getUser();
            if (user != null) {
                emailEditView.setText(user.getEmail());
            }
        } catch (RootNotLoadedException e) {
            // Don't initialize editField without email
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.receipt_email_dialog_title)
                .setMessage(R.string.receipt_email_dialog_message)
                .setPositiveButton(R.string.receipt_email_send_button, (dialog, which) -> {
                    if (receiptListener != null) {
                        // trim() strips spaces typed around the address before it goes into the
                        // EmailReceipt.
                        receiptListener.onDialogReceiptAccepted(new EmailReceipt(receiptType, emailEditView.getText().toString().trim()));
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setView(customView)
                .create();
    }
}
