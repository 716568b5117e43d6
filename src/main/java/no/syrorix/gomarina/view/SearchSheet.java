package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Plain RelativeLayout with no state or behaviour of its own; its content is the layout that
 * SearchSheet_ inflates into it.
 */
public class SearchSheet extends RelativeLayout {
    public SearchSheet(Context context) {
        super(context);
    }

    public SearchSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
