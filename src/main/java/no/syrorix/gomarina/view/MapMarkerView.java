/*
 * Map marker layout showing a port's name in label, which MapMarkerView_ assigns after inflation.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.syrorix.gomarina.model.Port;

public class MapMarkerView extends RelativeLayout {

    TextView label;

    public MapMarkerView(Context context) {
        super(context);
    }

    public MapMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * label must already be assigned, and port must not be null, since its name is read directly.
     */
    public void bind(Port port) {
        label.setText(port.getName());
    }
}
