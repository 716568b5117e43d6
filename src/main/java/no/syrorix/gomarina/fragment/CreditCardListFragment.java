/*
 * Shows the user's stored payment cards and lets them rename or delete one through dialogs.
 * onResume fills the list from the root's cached cards. Tapping a card opens an edit dialog: Save
 * goes through onEditCreditCardAccepted to the edit network task with this fragment as the
 * callback, while Delete asks for confirmation and then runs the delete task. After either request
 * succeeds, fetchCreditCards reloads the cards from the service in the background, stores them in
 * the root and refreshes the adapter; a failure shows a network error dialog.
 */
package no.syrorix.gomarina.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter;
import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.android.architectureutils.view.ListItemView;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.DividerItemDecorationWithoutLastDivider;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.asynctask.CreditCardDeleteNetworkTask;
import no.syrorix.gomarina.asynctask.CreditCardEditNetworkTask;
import no.syrorix.gomarina.dialog.NetworkErrorDialog;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.OnCreditCardDeleteUpload;
import no.syrorix.gomarina.listener.OnCreditCardEditUpload;
import no.syrorix.gomarina.listener.OnEditCreditCardDialog;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.RestError;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class CreditCardListFragment
        extends  GoMarinaFragment
            implements OnCreditCardEditUpload, OnEditCreditCardDialog
{

    @ViewById(R.id.creditcard_list)
    protected RecyclerView listView;

    @Bean(ListItemAdapter.class)
    ListItemAdapter adapter;

    @Bean
    CreditCardEditNetworkTask creditCardEditNetworkTask;

    @Bean
    CreditCardDeleteNetworkTask creditCardDeleteNetworkTask;

    @AfterViews
    protected void init() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new DividerItemDecorationWithoutLastDivider(getContext(), LinearLayoutManager.VERTICAL));
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(false);
        // Items are cast to CreditCard, so the adapter must only ever contain CreditCard entries.
        adapter.setOnItemClickListener((int position, ListItemView view, Listable item) -> {
            onCreditCardClick((CreditCard) item);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops a repeated resume from duplicating cards; if the root is not loaded
        // the list simply stays empty.
        adapter.clear();
        try {
            List<Listable> creditCardList = new ArrayList<>(getApp().getRoot().getCreditCards());
            adapter.addAll(creditCardList);
        } catch (RootNotLoadedException e) {
            //Don't populate the list until root has been loaded.
        }
    }

    /**
     * onLoadExecute runs the service call, stores the result in the root and then returns whatever
     * the root now holds, so the list always shows the cached copy. onLoadSuccess then replaces
     * the adapter's contents with a fresh copy of that list, and onLoadEnd adds nothing beyond the
     * parent's behaviour.
     */
    final void fetchCreditCards() {
        new BackgroundLoader<>(getContext(), new SimpleBackgroundTask<List<CreditCard>>() {

            @Nullable
            @Override
            public List<CreditCard> onLoadExecute() throws Exception {
                getApp().getRoot().setCreditCards(api.call(Service::getCreditCards));
                return getApp().getRoot().getCreditCards();
            }

            @Override
            public void onLoadSuccess(@NonNull List<CreditCard> creditCards) {
                super.onLoadSuccess(creditCards);
                adapter.clear();
                adapter.addAll(new ArrayList<>(creditCards));
            }

            @Override
            public void onLoadEnd(Context context) {
                super.onLoadEnd(context);
            }
        }).start();
    }

    private void onCreditCardClick(CreditCard card) {

        // Inflated without a parent because the AlertDialog provides the container through
        // setView.
        View creditCardDialogView = LayoutInflater.from(getContext()).inflate(R.layout.creditcard_dialog_layout, null);
        TextView creditCardMaskTextView = creditCardDialogView.findViewById(R.id.tvCreditcardDialogMask);
        TextView creditCardExpiryTextView = creditCardDialogView.findViewById(R.id.tvCreditcardDialogExpiry);
        EditText creditCardNicknameEditText = creditCardDialogView.findViewById(R.id.etCreditcardDialogNickname);

        // The dialog shows the masked number and expiry read-only; only the nickname field is
        // editable.
        creditCardMaskTextView.setText(card.getMask());
        creditCardExpiryTextView.setText(card.getExpiry());
        creditCardNicknameEditText.setText(card.getNickname());

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.creditcard)
                .setPositiveButton(R.string.save, (DialogInterface dialog, int which) -> {

                    // A new CreditCard is built carrying only the card id, mask and edited
                    // nickname; the tapped card object is not modified, and the list changes only
                    // after the reload that follows a successful save.
                    CreditCard creditCard = new CreditCard();
                    creditCard.setCardId(card.getCardId());
                    creditCard.setMask(card.getMask());
                    creditCard.setNickname(creditCardNicknameEditText.getText().toString());

                    onEditCreditCardAccepted(creditCard);
                })
                .setNegativeButton(R.string.dialog_button_cancel, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                })
                .setNeutralButton(R.string.delete, (DialogInterface dialog, int which) -> {

                    // Deletion needs a second confirmation dialog, opened from the neutral button
                    // after the first dialog closes.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.creditcard_remove_message_key)
                            .setPositiveButton(R.string.dialog_button_delete, (DialogInterface dialogInterface, int i) -> {
                                //Start network task to delete
                                creditCardDeleteNetworkTask.setNetworkTaskData(card, new OnCreditCardDeleteUpload() {
                                    @Override
                                    public void onCardDeletedSuccess(CreditCard deletedCard) {
                                        // The list is reloaded from the service instead of
                                        // removing the row locally, so it reflects what the server
                                        // returns.
                                        fetchCreditCards();
                                    }

                                    @Override
                                    public void onDeletionError(RestError error) {
                                        NetworkErrorDialog.show(getContext(), error);
                                    }
                                });
                                // The same task object is reused for every deletion, so its card
                                // and callback are set just before each executeRequest.
                                creditCardDeleteNetworkTask.executeRequest();
                            })
                            .setNegativeButton(R.string.dialog_button_cancel, (DialogInterface dialogInterface, int i) -> {
                                dialogInterface.dismiss();
                            }).show();

                }).setView(creditCardDialogView).show();
    }

    /**
     * Reached through the edit task, because onEditCreditCardAccepted registers this fragment as
     * the task's OnCreditCardEditUpload listener.
     */
    @Override
    public void onCreditCardEditSuccess(CreditCard editedCard) {

        //Saved successfully, reload the card list
        fetchCreditCards();
    }

    @Override
    public void onCreditCardEditError(RestError error) {
        //Something went wrong, show error
        NetworkErrorDialog.show(getContext(), error);
    }

    /**
     * Called from the Save button of the card dialog; passing this fragment as the listener routes
     * the outcome to onCreditCardEditSuccess or onCreditCardEditError.
     */
    @Override
    public void onEditCreditCardAccepted(CreditCard card) {
        creditCardEditNetworkTask.setNetworkTaskData(card, CreditCardListFragment.this);
        creditCardEditNetworkTask.executeRequest();
    }
}
