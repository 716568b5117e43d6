/*
 * Inflates search_sheet into a SearchSheet on its first onFinishInflate and offers build factories
 * for creating one in code. Unlike the other view subclasses here, it has no views to look up and
 * registers no listener. init_ only swaps its notifier in and back out, so the notifyViewChanged
 * call in onFinishInflate reaches nobody.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSheet_
        extends SearchSheet
        implements HasViews {

    /**
     * Makes inflation happen once even if both the framework and build call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public SearchSheet_(Context context) {
        super(context);
        init_();
    }

    public SearchSheet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchSheet_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A bare constructor call does not inflate; these factories do so by calling onFinishInflate.
     */
    public static SearchSheet build(Context context) {
        SearchSheet_ instance = new SearchSheet_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_sheet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Nothing is registered between the two swaps, so the call leaves the global notifier as it
     * found it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SearchSheet build(Context context, AttributeSet attrs) {
        SearchSheet_ instance = new SearchSheet_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchSheet build(Context context, AttributeSet attrs, int defStyle) {
        SearchSheet_ instance = new SearchSheet_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
}
