package unnamed;

/**
 * start and end stay -1 when no reported span contains target.
 */
public final class IndexFinder implements AsyncResultHolder {
    public final int target;
    public int start = -1;
    public int end = -1;

    public IndexFinder(int target) {
        this.target = target;
    }

    // Records the span that contains the target and stops; continues while spans end at or before it
    @Override
    public final boolean onMatch(CharSequence text, int matchStart, int matchEnd, MatchMetadata metadata) {
        // Spans are half-open, so a target equal to matchEnd is not contained.
        if (matchStart <= target && target < matchEnd) {
            start = matchStart;
            end = matchEnd;
            return false;
        } else return matchEnd <= target;
    }

    @Override
    public final Object getResult() {
        return this;
    }
}
