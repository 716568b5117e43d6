/*
 * Header showing the selected port's name and image, with an about button that opens the port's
 * information page through an ACTION_VIEW intent. bind stores the port, sets the name and button,
 * and loads the image through AuthedPicasso; the image and its wrapper appear only after a load
 * succeeds and are hidden on failure or when no port is bound. onAboutClick uses the port stored
 * by the last bind.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.utility.AuthedPicasso;
import no.syrorix.gomarina.utility.ServerPathUtility;

public class PortHeaderView extends FrameLayout {

    /**
     * These views are dereferenced by bind and setHasPortImage, so they must be assigned before
     * bind runs.
     */
    protected ViewGroup portImageWrapper;
    protected ImageView portImage;
    protected TextView portName;
    protected ImageButton about;
    private Port port;

    public PortHeaderView(Context context) {
        super(context);
    }

    public PortHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dummy_boat image is optional; when present it gets the bobbing animation.
     */
    protected void init() {
        ImageView dummyBoat = findViewById(R.id.dummy_boat);
        if(dummyBoat != null) {
            dummyBoat.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bobbing));
        }
    }

    public void bind(final Port port) {
        this.port = port;


        // A null port hides the about button and shows the no-port text. Its image, and any load
        // still pending for an earlier port, are dropped.
        about.setVisibility(port == null ? View.GONE : View.VISIBLE);
        portName.setText(port == null ? getContext().getString(R.string.no_port_selected) : port.getName());


        if(port != null) {
            // The callbacks set visibility once the outcome is known, so a failed load hides the
            // image area instead of leaving it empty.
            AuthedPicasso.with(getContext())
                .load(port.getImageUrl(getContext()))
                .into(portImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        setHasPortImage(true);
                    }
                    @Override
                    public void onError(Exception e) {
                        setHasPortImage(false);
                    }
                });
        } else {
            AuthedPicasso.with(getContext()).cancelRequest(portImage);
            setHasPortImage(false);
        }

    }

    private void setHasPortImage(boolean hasPortImage) {
        portImage.setVisibility(hasPortImage ? View.VISIBLE : View.GONE);
        portImageWrapper.setVisibility(hasPortImage ? View.VISIBLE : View.GONE);
    }

    protected void onAboutClick() {
        if(port != null) {
            // The port id is appended directly, so the port_link resource must end where an id can
            // follow.
            Uri url = Uri.parse(ServerPathUtility.getPortInfoURL(getResources())+port.getPortId());
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
        }
    }
}
