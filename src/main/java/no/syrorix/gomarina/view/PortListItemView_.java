/*
 * Extends PortListItemView so that it inflates the port_list_item_view layout into itself and
 * fills the inherited icon, title and subtitle fields before any bind call uses them. Each
 * constructor registers the instance with its private OnViewChangedNotifier. onFinishInflate
 * inflates the layout once and fires that notifier, which calls onViewChanged. The static build
 * methods construct an instance and call onFinishInflate directly, so views made in code are ready
 * without XML inflation.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortListItemView_
    extends PortListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Records that inflation has happened, so a second onFinishInflate call does not add the
     * layout's children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PortListItemView_(Context context) {
        super(context);
        init_();
    }

    public PortListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PortListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PortListItemView build(Context context) {
        PortListItemView_ instance = new PortListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.port_list_item_view, this);
            // Fires only after the children exist, so the lookups in onViewChanged can find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily swaps in this instance's notifier, registers against it and restores the
        // previous one, leaving the static notifier state as the caller had it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the assignment target decides T, so an id paired with the
        // wrong view type only fails with a ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    public static PortListItemView build(Context context, AttributeSet attrs) {
        PortListItemView_ instance = new PortListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PortListItemView build(Context context, AttributeSet attrs, int defStyle) {
        PortListItemView_ instance = new PortListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        iconView = hasViews.internalFindViewById(R.id.icon);
        titleView = hasViews.internalFindViewById(R.id.title);
        subTitleView = hasViews.internalFindViewById(R.id.subtitle);
    }

}
