/*
 * Extends ReceiptItemView so that it inflates receipt_items_list_layout into itself and assigns
 * the quantity, price and item name fields that bind uses. Each of the three constructors
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates the layout
 * once and fires that notifier, which calls onViewChanged to do the lookups. The build factories
 * mirror the constructors and call onFinishInflate directly, so views made in code are ready for
 * setCurrency and bind.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptItemView_
    extends ReceiptItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the single inflation, so a second onFinishInflate only reaches the parent's handler.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReceiptItemView_(Context context) {
        super(context);
        init_();
    }

    public ReceiptItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReceiptItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ReceiptItemView build(Context context) {
        ReceiptItemView_ instance = new ReceiptItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.receipt_items_list_layout, this);
            // Notification follows inflation, so the children exist when onViewChanged looks them
            // up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just for the registration, then puts the previous
        // static notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ReceiptItemView build(Context context, AttributeSet attrs) {
        ReceiptItemView_ instance = new ReceiptItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReceiptItemView build(Context context, AttributeSet attrs, int defStyle) {
        ReceiptItemView_ instance = new ReceiptItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, so bind depends on all
        // three ids being present.
        quantityView = hasViews.internalFindViewById(R.id.tv_quantity);
        priceView = hasViews.internalFindViewById(R.id.tv_item_price);
        itemNameView = hasViews.internalFindViewById(R.id.tv_item_name);
    }

}
