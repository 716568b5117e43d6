/*
 * Lets a bottom sheet be frozen in place: while the flag is off, touch interception, touch
 * handling and the start of nested scrolling all answer false without reaching
 * BottomSheetBehavior, so drags don't move the sheet. The flag starts on, and setEnable only
 * changes it; the sheet keeps whatever state it is in.
 */
package no.syrorix.gomarina.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A BottomSheetBehavior that ignores drags while it is disabled with setEnable(false).
 */
public class BottomSheetBehaviorWithDisabledState<V extends View> extends BottomSheetBehavior<V> {

    private boolean enabled = true;

    public BottomSheetBehaviorWithDisabledState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Because && short-circuits, with the flag off the parent handler is not called at all for
        // this event.
        return enabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return enabled && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning false here means the coordinator does not hand this behavior the rest of that
        // nested scroll.
        return enabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
