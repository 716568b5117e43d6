/*
 * Decorative bottom layout whose sailing-boat image plays the bobbing animation once
 * BottomDecoration_ has looked it up.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import no.syrorix.gomarina.R;

public class BottomDecoration extends RelativeLayout {

    protected ImageView mSailingBoat;

    public BottomDecoration(Context context) {
        super(context);
    }

    public BottomDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomDecoration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from BottomDecoration_.onViewChanged after mSailingBoat is assigned; the null check
     * covers a layout without that image.
     */
    protected void init() {
        if(mSailingBoat != null) {
            mSailingBoat.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bobbing));
        }
    }

}
