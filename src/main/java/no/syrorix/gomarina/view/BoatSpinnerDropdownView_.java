/*
 * Concrete BoatSpinnerDropdownView that inflates boat_spinner_dropdown_item into itself and fills
 * the parent's view fields. init_ registers the view with its own OnViewChangedNotifier; the first
 * onFinishInflate inflates the layout and fires that notifier, whose callback onViewChanged looks
 * up the four children by id.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoatSpinnerDropdownView_
        extends BoatSpinnerDropdownView
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes any later onFinishInflate call skip inflation, so the layout is added to this view
     * only once.
     */
    private boolean alreadyInflated_ = false;

    public BoatSpinnerDropdownView_(Context context) {
        super(context);
        init_();
    }

    public static BoatSpinnerDropdownView build(Context context) {
        BoatSpinnerDropdownView_ instance = new BoatSpinnerDropdownView_(context);
        // A view created in code gets no onFinishInflate from the framework, so build calls it to
        // inflate the layout and assign the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.boat_spinner_dropdown_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to whichever notifier is current, so this view's notifier is made
        // current only for that call and the previous one is restored.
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
        imageView = (ImageView) hasViews.internalFindViewById(R.id.vehicle_type_image_id);
        label = (TextView) hasViews.internalFindViewById(R.id.label);
        deleteButton = (ImageButton) hasViews.internalFindViewById(R.id.delete_button);
        mSelectButton = (LinearLayout) hasViews.internalFindViewById(R.id.ll_boat_select);
    }

}
