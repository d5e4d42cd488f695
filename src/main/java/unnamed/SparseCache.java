/*
 * Holds a SparseArray of entries and a selected index that starts at -1.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseCache {
    public final SparseArray entries = new SparseArray();
    public int selectedIndex = -1;
}
