/*
 * View holder that finds its item's title text view and action view once by resource id, at
 * construction.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public final class ItemViewHolder extends ItemViewHolderBase {
    public final View actionView;
    public final TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
        // Only below API level 26 is the item view made focusable explicitly.
        if (Util.SDK_INT < 26) {
            view.setFocusable(true);
        }
        this.titleView = (TextView) view.findViewById(2131362001);
        this.actionView = view.findViewById(2131361962);
    }
}
