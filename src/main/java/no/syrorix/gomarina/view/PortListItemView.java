/*
 * A list row view whose binding comes entirely from ListItemView, since bind only forwards to the
 * parent. The subclass PortListItemView_ supplies its layout and child views.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;

import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.android.architectureutils.view.ListItemView;

public class PortListItemView
    extends ListItemView
{

    public PortListItemView(Context context) {
        super(context);
    }

    public PortListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortListItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(Listable item) {
        super.bind(item);
    }

}
