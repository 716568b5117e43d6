/*
 * A map info window card that shows one port's name, image and distance from the user, and offers
 * select and info actions. The PortMapInfoWindow_ subclass fills its view fields and then calls
 * init. bind can be called again to show another port, and the click handlers act on the port
 * stored by the last bind. Selection is reported through an optional OnPortSelectedListener.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import no.syrorix.android.architectureutils.intent.IntentUtility;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.listener.OnPortSelectedListener;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.utility.AuthedPicasso;
import no.syrorix.gomarina.utility.GeoUtils;
import no.syrorix.gomarina.utility.ServerPathUtility;

public class PortMapInfoWindow
    extends FrameLayout
{

    protected ImageView portImage;
    protected TextView portName;
    protected TextView distance;

    private OnPortSelectedListener listener;
    private Port port;

    public PortMapInfoWindow(Context context) {
        super(context);
    }

    public PortMapInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortMapInfoWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    protected void init() {
        // Outline providers and outline clipping exist only from API 21, so on older versions the
        // corners stay unclipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ClipOutlineProvider(getContext().getResources().getDimension(R.dimen.port_view_info_window_corner_radius)));
            setClipToOutline(true);
        }
    }

    public void bind(Port port, LatLng currentLocation) {
        this.port = port;
        // A null port shows a placeholder string and loads a null image URL instead of reading
        // from the port.
        portName.setText(port == null ? getContext().getString(R.string.no_port_selected) : port.getName());
        AuthedPicasso.with(getContext())
                .load(port == null ? null : port.getImageUrl(getContext()))
                .into(portImage);
        try {
            // With a null port, port.getLocation() throws a NullPointerException, and the catch
            // below turns that into an empty distance label.
            int metersAway = GeoUtils.getDistance(port.getLocation(), currentLocation);
            // Integer division truncates to whole kilometres, so 2999 meters shows as 2.
            distance.setText(getContext().getString(R.string.x_km, metersAway / 1000));
        } catch (NullPointerException e){
            distance.setText("");
        }

    }

    public void setListener(OnPortSelectedListener listener) {
        this.listener = listener;
    }

    protected void onPortSelectedButtonClick() {
        // Nothing is reported until a port has been bound, or while no listener is set.
        if(listener != null && port != null) {
            listener.onPortSelected(port);
        }
    }

    protected void onInfoButtonClick(){
        // The port's id is appended directly to the base info URL, and the result is opened
        // through a link intent.
        String url = ServerPathUtility.getPortInfoURL(getResources()) + port.getPortId();
        getContext().startActivity(IntentUtility.getLinkIntent(url));
    }

}
