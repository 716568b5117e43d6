/*
 * Extends PortProductView so that its one constructor registers the instance with a private
 * OnViewChangedNotifier. onFinishInflate inflates port_product_view_layout once and then fires
 * that notifier, so onViewChanged assigns the add, remove, count, name and price fields. build
 * constructs the view and calls onFinishInflate itself. The parent's bind reads those fields, so
 * it must be called after build.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortProductView_
    extends PortProductView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so repeated onFinishInflate calls do not add the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PortProductView_(Context context) {
        super(context);
        init_();
    }

    public static PortProductView build(Context context) {
        PortProductView_ instance = new PortProductView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.port_product_view_layout, this);
            // Fires after inflation, so the five lookups find the layout's children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier only for the registration call, then restores the
        // notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        mPortProductAdd = hasViews.internalFindViewById(R.id.ll_port_product_add);
        mProductRemove = hasViews.internalFindViewById(R.id.ll_product_remove);
        mProductCount = hasViews.internalFindViewById(R.id.tv_product_count);
        mProductName = hasViews.internalFindViewById(R.id.tv_product_name);
        mProductPrice = hasViews.internalFindViewById(R.id.tv_product_price);
    }

}
