/*
 * Concrete MapMarkerView that inflates map_marker_view into itself and assigns the label field.
 * init_ registers the view with its own OnViewChangedNotifier; the first onFinishInflate inflates
 * the layout and fires that notifier, whose callback onViewChanged finds label by id. The three
 * constructors match the parent's, and each build overload constructs an instance and calls
 * onFinishInflate itself.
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

public final class MapMarkerView_
        extends MapMarkerView
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes inflation happen only once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    public MapMarkerView_(Context context) {
        super(context);
        init_();
    }

    public MapMarkerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapMarkerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MapMarkerView build(Context context) {
        MapMarkerView_ instance = new MapMarkerView_(context);
        // A view made in code gets no onFinishInflate from the framework; without this call label
        // stays null and bind would fail.
        instance.onFinishInflate();
        return instance;
    }

    public static MapMarkerView build(Context context, AttributeSet attrs) {
        MapMarkerView_ instance = new MapMarkerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapMarkerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MapMarkerView_ instance = new MapMarkerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.map_marker_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call attaches to the current notifier, so this view's notifier is
        // made current for the call and the previous one restored.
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
        label = (TextView) hasViews.internalFindViewById(R.id.label);
    }

}
