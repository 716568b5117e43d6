/*
 * Concrete BottomDecoration that inflates bottom_decoration into itself on the first
 * onFinishInflate, lets its OnViewChangedNotifier call onViewChanged to assign mSailingBoat, and
 * then starts the animation through init. The constructors mirror the parent's for code and XML
 * use, each registering the view with its notifier via init_, and the build overloads construct an
 * instance and force inflation.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomDecoration_
        extends BottomDecoration
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so later calls only reach super.
     */
    private boolean alreadyInflated_ = false;

    public BottomDecoration_(Context context) {
        super(context);
        init_();
    }

    public BottomDecoration_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomDecoration_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BottomDecoration build(Context context) {
        BottomDecoration_ instance = new BottomDecoration_(context);
        // Views built in code receive no onFinishInflate from the framework, so build calls it.
        instance.onFinishInflate();
        return instance;
    }

    public static BottomDecoration build(Context context, AttributeSet attrs) {
        BottomDecoration_ instance = new BottomDecoration_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomDecoration build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomDecoration_ instance = new BottomDecoration_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.bottom_decoration, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in and the
        // previous one restored.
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
        mSailingBoat = (ImageView) hasViews.internalFindViewById(R.id.iv_dummy_boat);
        // Runs after the lookup, since init needs mSailingBoat to start the animation.
        init();
    }

}
