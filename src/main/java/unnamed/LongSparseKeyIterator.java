/*
 * Iterates the keys of a LongSparseArray in index order, which is ascending key order, and reads
 * the array's live size on each hasNext call.
 */
package unnamed;

import android.util.LongSparseArray;

import kotlin.collections.LongIterator;

public final class LongSparseKeyIterator extends LongIterator {
	public int index;

	public final LongSparseArray array;

	@Override
	public final boolean hasNext() {
		return this.index < this.array.size();
	}

	@Override
	public final long nextLong() {
		int i = this.index++;
		return this.array.keyAt(i);
	}

	public LongSparseKeyIterator(LongSparseArray sparseArray) {
		this.array = sparseArray;
	}
}
