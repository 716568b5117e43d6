/*
 * Extends PortMapInfoWindow so that it inflates the port_map_info_window layout into itself,
 * assigns the image, name and distance fields, and routes clicks on the select_port and info views
 * to the parent's handlers. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged, and onViewChanged ends by calling init to set up outline clipping. The
 * build factories call onFinishInflate themselves, so the returned view is fully wired; bind uses
 * the assigned fields and has to come after that.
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

public final class PortMapInfoWindow_
    extends PortMapInfoWindow
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PortMapInfoWindow_(Context context) {
        super(context);
        init_();
    }

    public PortMapInfoWindow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PortMapInfoWindow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PortMapInfoWindow build(Context context) {
        PortMapInfoWindow_ instance = new PortMapInfoWindow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.port_map_info_window, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this instance's notifier is
        // installed only for the register call and the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static PortMapInfoWindow build(Context context, AttributeSet attrs) {
        PortMapInfoWindow_ instance = new PortMapInfoWindow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PortMapInfoWindow build(Context context, AttributeSet attrs, int defStyle) {
        PortMapInfoWindow_ instance = new PortMapInfoWindow_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        portImage = hasViews.internalFindViewById(R.id.port_image);
        portName = hasViews.internalFindViewById(R.id.port_name);
        distance = hasViews.internalFindViewById(R.id.distance);
        // The two clickable views need no fields: they are looked up only to attach listeners, and
        // each one is skipped if the lookup returns null.
        View _select_port = hasViews.internalFindViewById(R.id.select_port);
        View _info = hasViews.internalFindViewById(R.id.info);
        if (_select_port!= null) {
            _select_port.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPortSelectedButtonClick();
                }

            }
            );
        }
        if (_info!= null) {
            _info.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onInfoButtonClick();
                }

            }
            );
        }
        // Called after the lookups and listeners, so the parent's init works on a fully wired
        // view.
        init();
    }

}
