/*
 * Divider decoration that leaves no divider after the final item. getItemOffsets removes the space
 * reserved below the last adapter item. onDraw paints the drawable at the bottom of each visible
 * row except the last child on screen, clipped to the padding when the RecyclerView clips to its
 * padding.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorationWithoutLastDivider extends DividerItemDecoration {

    public DividerItemDecorationWithoutLastDivider(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compared with the adapter's item count, so only the true last item loses its offset,
        // even when other rows are off screen.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn when there is no layout manager or no divider drawable.
        if (parent.getLayoutManager() == null || this.getDrawable() == null) {
            return;
        }
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        final Rect bounds = new Rect();
        // Stops one short: with 5 children, dividers go under children 0 to 3.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps dividers moving with rows during item animations. The
            // divider's top sits one drawable height above the row's decorated bottom edge.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - this.getDrawable().getIntrinsicHeight();
            this.getDrawable().setBounds(left, top, right, bottom);
            this.getDrawable().draw(c);
        }
        c.restore();
    }
}
