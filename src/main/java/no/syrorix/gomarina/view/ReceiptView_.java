/*
 * Builds the ReceiptView layout and binds its views. Each constructor registers this instance on
 * its own notifier. The first onFinishInflate call inflates receipt_view and fires the notifier,
 * which runs onViewChanged to assign the fields and the link button's click handler. The build
 * factories call onFinishInflate themselves, because a view made in code does not get that call
 * from an inflater. The order matters: init_ must register before the first onFinishInflate, or
 * the notifier has no listener and every field stays null.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptView_
        extends ReceiptView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate runs twice, for example from build
     * and again from a layout inflater.
     */
    private boolean alreadyInflated_ = false;

    public ReceiptView_(Context context) {
        super(context);
        init_();
    }

    public ReceiptView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReceiptView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Use these factories instead of the constructors; a bare constructor call never inflates the
     * layout.
     */
    public static ReceiptView build(Context context) {
        ReceiptView_ instance = new ReceiptView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.receipt_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every call, including the guarded repeat.
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in so that registerOnViewChangedListener attaches to it, then
     * restores the previous notifier so that views built around it keep their own.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The unchecked cast means that a wrong view type for an id fails at the cast in
     * onViewChanged, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ReceiptView build(Context context, AttributeSet attrs) {
        ReceiptView_ instance = new ReceiptView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReceiptView build(Context context, AttributeSet attrs, int defStyle) {
        ReceiptView_ instance = new ReceiptView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Although declared below the constructors, this initializer runs after super(...) and before
     * init_(), so init_ always finds it set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; of these views only buttonExtraLink is
        // checked before use.
        portNameView = ((TextView) hasViews.internalFindViewById(R.id.tv_port_name));
        timestampView = ((TextView) hasViews.internalFindViewById(R.id.tv_timestamp));
        boatNameView = ((TextView) hasViews.internalFindViewById(R.id.tv_boat_name));
        itemsListView = ((LinearLayout) hasViews.internalFindViewById(R.id.lv_receipt_items));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.tv_item_price));
        paymentMethodView = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_method));
        extraInfoTextView = ((TextView) hasViews.internalFindViewById(R.id.tv_extra_info));
        buttonExtraLink = ((Button) hasViews.internalFindViewById(R.id.button_qr_code));
        paymentDetailsView = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_details));
        receiptButton = ((Button) hasViews.internalFindViewById(R.id.receipt_button));
        if (buttonExtraLink != null) {
            buttonExtraLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReceiptView_.this.onQrCodeClick();
                }
            });
        }
    }
}
