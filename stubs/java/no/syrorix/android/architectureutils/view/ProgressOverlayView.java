/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): a dimmed
 * overlay with a centred ProgressBar. It is gone until show() and gone again after hide(); while
 * shown it takes the touches meant for the views below it.
 */
package no.syrorix.android.architectureutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressOverlayView extends FrameLayout {

    public ProgressOverlayView(Context context) {
        this(context, null);
    }

    public ProgressOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x66000000);
        setClickable(true);
        setFocusable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
