/*
 * Backs a track-selection list in which row 0 is a built-in "Auto" row (mode 0) or "Off" row (any
 * other mode), and rows 1..n show items[index - 1]. setItems replaces the list and switches the
 * host's filter icon and content description depending on whether any item's track is flagged in
 * trackSupported. Binding reads the host player's TrackSelectionParameters to decide which rows
 * show their indicator, and attaches a click listener per row. getItemCount adds the extra row,
 * but only when the list is non-empty.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionAdapter extends ListAdapterBase {
    /**
     * Selects the first row: 0 gives "Auto", every other value gives "Off"; value 1 also adds a
     * second indicator pass in bindRow.
     */
    public final int mode;
    /**
     * Holds TrackItem entries; adapter row i (i >= 1) maps to items.get(i - 1).
     */
    public List items;
    public final PlayerControls playerControls;
    /**
     * The constructor sets this and playerControls to the same object, so reads through either
     * field see the same state.
     */
    public final PlayerControls host;

    @Override
    public void onBindViewHolder(AnimatedViewHolder holder, int index) {
        // Both branches bind identically; the mode-specific work happens inside bindRow.
        switch (this.mode) {
            case 1: {
                bindRow((TrackViewHolder) holder, index);
                break;
            }
            default: {
                bindRow((TrackViewHolder) holder, index);
            }
        }
    }
    
    public TrackSelectionAdapter(PlayerControls controls, int mode) {
        super();
        this.items = new ArrayList<>();
        this.mode = mode;
        this.playerControls = controls;
        this.host = controls;
    }

    private final void log(String message) {
    }

    @Override
    public final AnimatedViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.host.getContext());
        View view = inflater.inflate(R.layout.track_selection_dialog_list_item, parent, false);
        return new TrackViewHolder(view);
    }

    /**
     * Returns true as soon as any item's group has an entry in the overrides map, and false for an
     * empty list; the Auto row shows its indicator only when this is false.
     */
    public boolean hasSelectedTrack(TrackSelectionParameters params) {
        for (int i = 0; i < this.items.size(); i++) {
            TrackItem item = (TrackItem) this.items.get(i);
            TrackGroupInfo info = item.info;
            TrackGroup group = info.group;
            if (params.overrides.containsKey(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * newItems is cast to ImmutableList2, so a List of any other type fails with
     * ClassCastException here. The icon is updated before items is replaced, and a null filterIcon
     * just skips the icon step.
     */
    public void setItems(List newItems) {
        PlayerControls controls = this.playerControls;
        ImageView icon = controls.filterIcon;
        
        int supportedCount = 0;
        for (int i = 0; i < ((ImmutableList2) newItems).size; i++) {
             Object obj = ((ImmutableList2) newItems).get(i);
             TrackItem item = (TrackItem) obj;
             TrackGroupInfo info = item.info;
             int trackIndex = item.trackIndex;
             if (info.trackSupported[trackIndex]) {
                 // Acts as a found flag: the loop stops at the first item whose trackSupported
                 // entry is true.
                 supportedCount = 1;
                 break;
             }
        }
        
        if (icon != null) {
            if (supportedCount != 0) {
                icon.setImageDrawable(controls.selectedIcon);
                String selectedDesc = controls.selectedDescription;
                icon.setContentDescription(selectedDesc);
            } else {
                icon.setImageDrawable(controls.unselectedIcon);
                String unselectedDesc = controls.unselectedDescription;
                icon.setContentDescription(unselectedDesc);
            }
        }
        
        this.items = newItems;
    }

    public void bindRow(TrackViewHolder holder, int index) {
        switch (this.mode) {
            case 1: {
                bindRowContent(holder, index);
                // In mode 1 this runs after bindRowContent and replaces its indicator with the raw
                // trackSupported flag of items[index - 1], ignoring overrides; for example, row 2
                // reads items[1].
                if (index > 0) {
                    int i2 = index - 1;
                    Object obj = this.items.get(i2);
                    TrackItem item = (TrackItem) obj;
                    View indicator = holder.indicator;
                    TrackGroupInfo info = item.info;
                    int trackIndex = item.trackIndex;
                    boolean supported = info.trackSupported[trackIndex];
                    int visibility = supported ? View.VISIBLE : View.INVISIBLE;
                    indicator.setVisibility(visibility);
                }
                break;
            }
            default: {
                bindRowContent(holder, index);
            }
        }
    }
    
    public final void bindRowContent(TrackViewHolder holder, int index) {
        Player player = this.host.player;
        // With no player the holder is left as it was, with no text, indicator or listener set.
        if (player == null) {
            return;
        }
        
        if (index == 0) {
            switch (this.mode) {
                case 0: { // Auto
                    int titleRes = R.string.auto;
                    holder.title.setText(titleRes);
                    Player controlsPlayer = this.playerControls.player;
                    // Throws NullPointerException if the player field is null; it is the same
                    // field already checked above.
                    controlsPlayer.getClass();
                    TrackSelectionParameters params = controlsPlayer.getTrackSelectionParameters();
                    boolean hasSelected = hasSelectedTrack(params);
                    // The Auto row is marked only when no item's group has an override.
                    int vis = !hasSelected ? View.VISIBLE : View.INVISIBLE;
                    holder.indicator.setVisibility(vis);
                    View itemView = holder.itemView;
                    ToggleClickListener listener = new ToggleClickListener(this, 1);
                    itemView.setOnClickListener(listener);
                    break;
                }
                default: {
                    int offRes = R.string.off;
                    holder.title.setText(offRes);
                    // The Off row starts marked and is unmarked by the first item whose track is
                    // flagged supported.
                    int visible2 = 1; // True
                    for (int i = 0; i < this.items.size(); i++) {
                         Object obj = this.items.get(i);
                         TrackItem item = (TrackItem) obj;
                         TrackGroupInfo info = item.info;
                         int trackIndex = item.trackIndex;
                         if (info.trackSupported[trackIndex]) {
                             visible2 = 0; // False
                             break; 
                         }
                    }
                    int vis2 = visible2 != 0 ? View.VISIBLE : View.INVISIBLE;
                    holder.indicator.setVisibility(vis2);
                    View itemView2 = holder.itemView;
                    ToggleClickListener listener2 = new ToggleClickListener(this, 3);
                    itemView2.setOnClickListener(listener2);
                }
            }
            return;
        }
        
        // Shifts past the built-in row: adapter index 3 reads items[2].
        int i = index - 1;
        Object obj = this.items.get(i);
        TrackItem item = (TrackItem) obj;
        TrackGroup group = item.info.group;
        
        Object override = player.getTrackSelectionParameters().overrides.get(group);
        
        // Marked only when the group has an override and this track is flagged.
        boolean selected = false;
        // A row is marked only when its group has an override and its own trackSupported flag is
        // true; with no override it stays unmarked whatever the flag says.
        if (override != null) {
            TrackGroupInfo info = item.info;
            int trackIndex = item.trackIndex;
            selected = info.trackSupported[trackIndex];
        }
        
        String label = item.label;
        holder.title.setText(label);
        
        int vis3 = selected ? View.VISIBLE : View.INVISIBLE;
        holder.indicator.setVisibility(vis3);
        
        View itemView3 = holder.itemView;
        // Each row gets its own listener holding the player, group and item captured at bind time.
        TrackSelectClickListener listener3 = new TrackSelectClickListener(this, player, group, item);
        itemView3.setOnClickListener(listener3);
    }

    @Override
    public final int getItemCount() {
        // An empty list yields zero rows, so no lone Auto or Off row is shown; with 4 items the
        // count is 5.
        if (this.items.isEmpty()) {
             return 0;
        }
        return this.items.size() + 1;
    }
}
