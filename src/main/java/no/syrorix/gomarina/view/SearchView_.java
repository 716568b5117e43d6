/*
 * Inflates search_view into a SearchView and hooks it up. Each constructor registers the instance
 * on its own notifier. The first onFinishInflate inflates the layout and fires the notifier, which
 * runs onViewChanged. That method looks up the query field and clear button, routes clear clicks
 * to onClearButtonClick, and then calls init so that listeners attach only after the views exist.
 * The build factories trigger inflation for instances made in code.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchView_
        extends SearchView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when both build and a layout inflater call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public SearchView_(Context context) {
        super(context);
        init_();
    }

    public SearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SearchView build(Context context) {
        SearchView_ instance = new SearchView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this instance on its own notifier while it is temporarily the current one, then
     * restores the previous notifier.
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
     * A bare constructor call skips inflation; these factories run it.
     */
    public static SearchView build(Context context, AttributeSet attrs) {
        SearchView_ instance = new SearchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchView build(Context context, AttributeSet attrs, int defStyle) {
        SearchView_ instance = new SearchView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null if the layout lacks that id.
        queryView = (EditText) hasViews.internalFindViewById(R.id.query_view);
        clearButton = (ImageButton) hasViews.internalFindViewById(R.id.clear);
        if (clearButton != null) {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchView_.this.onClearButtonClick();
                }
            });
        }
        // init runs whether or not the lookups succeeded, and it dereferences both views, so the
        // layout must contain query_view and clear.
        init();
    }
}
