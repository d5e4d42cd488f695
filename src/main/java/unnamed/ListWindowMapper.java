/*
 * Mapper that casts its input to a List, wraps it in a WindowedList with the stored window size
 * and duration, and passes that to FrameEncoding.wrap; non-List input throws ClassCastException.
 */
package unnamed;

import java.util.List;

public final class ListWindowMapper implements Mapper {
    public final int windowSize;
    public final long durationMillis;

    public ListWindowMapper(int windowSize, long durationMillis) {
        this.windowSize = windowSize;
        this.durationMillis = durationMillis;
    }

    @Override
    public final DelegateProvider apply(Object obj) {
        return FrameEncoding.wrap(new WindowedList((List) obj, this.windowSize, this.durationMillis));
    }
}
