package no.syrorix.gomarina.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ClipOutlineProvider extends ViewOutlineProvider {

    private float curveRadius;

    public ClipOutlineProvider(float curveRadius) {
        this.curveRadius = curveRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Extend the bottom by the radius so only the top corners appear rounded.
        int left = 0;
        int top = 0;
        int right = view.getWidth();
        // For example, a height of 100 and a radius of 16 give a bottom of 116, which pushes the
        // lower corners out of view. The cast truncates a fractional radius.
        int bottom = (int) (view.getHeight() + curveRadius);
        outline.setRoundRect(left, top, right, bottom, curveRadius);
    }
}
