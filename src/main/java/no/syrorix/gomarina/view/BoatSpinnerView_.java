/*
 * Concrete BoatSpinnerView that inflates boat_spinner_item into itself on the first
 * onFinishInflate and then, through its OnViewChangedNotifier, has onViewChanged assign the name
 * field. build creates an instance and triggers that inflation.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoatSpinnerView_
        extends BoatSpinnerView
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps repeated onFinishInflate calls from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    public BoatSpinnerView_(Context context) {
        super(context);
        init_();
    }

    public static BoatSpinnerView build(Context context) {
        BoatSpinnerView_ instance = new BoatSpinnerView_(context);
        // Needed because a view constructed in code is not sent onFinishInflate, and name would
        // otherwise stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.boat_spinner_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this notifier in only while registering, so the listener is attached to it and the
        // previously current notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = (TextView) hasViews.internalFindViewById(R.id.name);
    }

}
