/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): a list row
 * showing a Listable's icon, title and subtitle. Subclasses may inflate their own layout and set
 * iconView, titleView and subTitleView from it; when no title view has been set by the first
 * bind, the row builds its own child views in code (no layout resources).
 */
package no.syrorix.android.architectureutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.android.architectureutils.adapter.ViewWrapper;
import no.syrorix.android.architectureutils.model.Listable;

public class ListItemView extends LinearLayout implements ViewWrapper.Binder<Listable> {

    protected ImageView iconView;

    protected TextView titleView;

    protected TextView subTitleView;

    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the item's title, its subtitle (hidden when empty) and its icon (hidden for 0).
     */
    @Override
    public void bind(Listable item) {
        if (titleView == null) {
            buildChildViews();
        }
        Context context = getContext();
        if (titleView != null) {
            titleView.setText(item.getTitle(context));
        }
        if (subTitleView != null) {
            String subTitle = item.getSubTitle(context);
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(subTitle == null || subTitle.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (iconView != null) {
            int icon = item.getIconResourceId(context);
            if (icon == 0) {
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void buildChildViews() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        setPadding(dp(16), dp(8), dp(16), dp(8));

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(40), dp(40));
        iconParams.setMarginEnd(dp(16));
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitleView.setTextColor(0x8A000000);
        texts.addView(subTitleView);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
