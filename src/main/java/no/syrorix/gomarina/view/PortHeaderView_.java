/*
 * Extends PortHeaderView so that it inflates the port_header_view layout into itself, looks up its
 * child views into the parent's fields and routes clicks on the about view to onAboutClick. Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and then fires that notifier, which calls back onViewChanged. onViewChanged
 * assigns the fields before it calls the parent's init, so init can use them.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import no.syrorix.gomarina.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortHeaderView_
    extends PortHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call skips inflation and only reaches the
     * parent's handler.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PortHeaderView_(Context context) {
        super(context);
        init_();
    }

    public PortHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PortHeaderView build(Context context) {
        PortHeaderView_ instance = new PortHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.port_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the static current one just for the register call,
        // then puts the previous one back, so the registration does not reach another view's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static PortHeaderView build(Context context, AttributeSet attrs) {
        PortHeaderView_ instance = new PortHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        portName = hasViews.internalFindViewById(R.id.port_name);
        portImageWrapper = hasViews.internalFindViewById(R.id.port_image_wrapper);
        portImage = hasViews.internalFindViewById(R.id.port_image);
        about = hasViews.internalFindViewById(R.id.about_port);
        // The about view is looked up like the others, and the listener is attached only when the
        // lookup found it.
        if (about!= null) {
            about.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAboutClick();
                }

            }
            );
        }
        // Runs last, so the parent's init sees every field assigned above.
        init();
    }

}
