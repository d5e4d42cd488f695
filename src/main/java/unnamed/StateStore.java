/*
 * Contract for a store that can be checked and prepared, loads, saves or restores its contents
 * through HashMaps, attaches and detaches session states, and seeks to a long position.
 */
package unnamed;

import android.util.SparseArray;

import java.io.IOException;
import java.util.HashMap;

public interface StateStore {
    boolean isReady() throws StateException;

    void load(HashMap hashMap) throws IOException;

    void prepare() throws StateException;

    void restore(HashMap hashMap, SparseArray sparseArray) throws IOException;

    void save(HashMap hashMap) throws IOException;

    void attach(SessionState sessionState, boolean flag);

    void detach(SessionState sessionState);

    void seek(long position);
}
