/*
 * Pairs a video list and an audio list, each stored via ImmutableList.copyOf; EMPTY shares
 * EmptyLists.NONE for both.
 */
package unnamed;

import java.util.List;

public final class SequencePair {
    public static final SequencePair EMPTY;
    public final ImmutableList videoSequences;
    public final ImmutableList audioSequences;

    /**
     * The order is video then audio; buildComposition depends on it to clear only audio.
     */
    public SequencePair(List videoSequences, List audioSequences) {
        this.videoSequences = ImmutableList.copyOf(videoSequences);
        this.audioSequences = ImmutableList.copyOf(audioSequences);
    }

    static {
        Object obj = ImmutableList.EMPTY;
        EmptyLists none = EmptyLists.NONE;
        EMPTY = new SequencePair(none, none);
    }
}
