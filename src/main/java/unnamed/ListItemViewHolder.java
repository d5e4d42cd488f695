/*
 * Holds one list row, with its title, subtitle and icon views looked up once at construction, and
 * attaches a click listener built with this holder and kind 2.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViewHolder extends RecyclerItemHolder {
    public final ListItemAdapter adapter;
    public final ImageView iconView;
    public final TextView subtitleText;
    public final TextView titleText;

    public ListItemViewHolder(ListItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Below API 26 the row is made focusable explicitly. From 26 on, the view's own focus
        // setting is left unchanged.
        if (PlatformInfo.sdkInt < 26) {
            view.setFocusable(true);
        }
        this.titleText = (TextView) view.findViewById(2131361976);
        this.subtitleText = (TextView) view.findViewById(2131361998);
        this.iconView = (ImageView) view.findViewById(2131361974);
        view.setOnClickListener(new ItemClickListener(this, 2));
    }
}
