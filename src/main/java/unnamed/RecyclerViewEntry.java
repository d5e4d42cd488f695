package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain mutable record of a RecyclerView with its index, offset, size and pending flag; it has no
 * logic of its own.
 */
public final class RecyclerViewEntry {
    public boolean pending;
    public int offset;
    public int size;
    public RecyclerView recyclerView;
    public int index;
}
