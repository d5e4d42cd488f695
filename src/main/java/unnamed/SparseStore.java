/*
 * State container keyed by int: five SparseArrays, the input width and height fixed at
 * construction, and session info and current track fields that start null.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseStore {
    public final int inputWidth;
    public final int inputHeight;
    public final SparseArray streams = new SparseArray<>();
    public final SparseArray pendingStreams = new SparseArray<>();
    public final SparseArray tracks = new SparseArray<>();
    public final SparseArray buffers = new SparseArray<>();
    public final SparseArray callbacks = new SparseArray<>();
    public SessionInfo sessionInfo;
    public TrackHandle currentTrack;

    public SparseStore(int inputWidth, int inputHeight) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
    }
}
