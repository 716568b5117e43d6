/*
 * Inflates selected_product_litem_layout into a SelectedProductItemView and assigns its three text
 * views. The constructor registers the instance on its own notifier. The first onFinishInflate
 * inflates the layout and fires the notifier, which runs onViewChanged to fill mQuantity, mPrice
 * and mName. build is the way to create one in code, since it triggers that inflation; bind on the
 * base class needs the fields set first.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedProductItemView_
        extends SelectedProductItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Lets onFinishInflate inflate only once, however many times it is called.
     */
    private boolean alreadyInflated_ = false;

    public SelectedProductItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A bare constructor call leaves the fields null; build inflates and binds them.
     */
    public static SelectedProductItemView build(Context context) {
        SelectedProductItemView_ instance = new SelectedProductItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.selected_product_litem_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The notifier is current only while this listener is registered; the previous one is then
     * restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Its initializer runs after super(context) and before init_(), so init_ finds it set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * A lookup gives null if the layout lacks that id, and bind would then fail when it sets that
     * view's text.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mQuantity = ((TextView) hasViews.internalFindViewById(R.id.tv_quantity));
        mPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_item_price));
        mName = ((TextView) hasViews.internalFindViewById(R.id.tv_item_name));
    }
}
