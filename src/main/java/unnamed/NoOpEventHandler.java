/*
 * An event callback whose eventKind only selects a switch case, and every case does the same
 * thing. Both methods cast their target to PlaybackEvent, and invoke then calls getClass on it.
 * The only visible effects are a ClassCastException for a target of another type and, in invoke
 * alone, a NullPointerException for a null target.
 */
package unnamed;

/**
 * Listener event whose every kind only requires a non-null PlaybackEvent.
 */
public final class NoOpEventHandler implements ListenerAction, OnEventCallback {
    /**
     * Used only to pick a switch case in invoke; since every case acts the same, the value never
     * changes the outcome.
     */
    public final int eventKind;

    public NoOpEventHandler(int i) {
        this.eventKind = i;
    }

    /**
     * The sink is ignored; a null target passes this cast without error, unlike in invoke.
     */
    @Override
    public void dispatch(Object target, EventSink2 sink) {
        PlaybackEvent playbackEvent = (PlaybackEvent) target;
    }

    @Override
    public void invoke(Object target) {
        PlaybackEvent playbackEvent = (PlaybackEvent) target;
        // Case 17 has no branch of its own and reaches default, which does the same as the others.
        switch (eventKind) {
            case 0:
                // getClass is called only for its null check: it throws NullPointerException on a
                // null event, and its result is discarded.
                playbackEvent.getClass();
                return;
            case 1:
                playbackEvent.getClass();
                return;
            case 2:
                playbackEvent.getClass();
                return;
            case 3:
                playbackEvent.getClass();
                return;
            case 4:
                playbackEvent.getClass();
                return;
            case 5:
                playbackEvent.getClass();
                return;
            case 6:
                playbackEvent.getClass();
                return;
            case 7:
                playbackEvent.getClass();
                return;
            case 8:
                playbackEvent.getClass();
                return;
            case 9:
                playbackEvent.getClass();
                return;
            case 10:
                playbackEvent.getClass();
                return;
            case 11:
                playbackEvent.getClass();
                return;
            case 12:
                playbackEvent.getClass();
                return;
            case 13:
                playbackEvent.getClass();
                return;
            case 14:
                playbackEvent.getClass();
                return;
            case 15:
                playbackEvent.getClass();
                return;
            case 16:
                playbackEvent.getClass();
                return;
            case 18:
                playbackEvent.getClass();
                return;
            case 19:
                playbackEvent.getClass();
                return;
            case 20:
                playbackEvent.getClass();
                return;
            case 21:
                playbackEvent.getClass();
                return;
            case 22:
                playbackEvent.getClass();
                return;
            case 23:
                playbackEvent.getClass();
                return;
            case 24:
                playbackEvent.getClass();
                return;
            case 25:
                playbackEvent.getClass();
                return;
            case 26:
                playbackEvent.getClass();
                return;
            case 27:
                playbackEvent.getClass();
                return;
            case 28:
                playbackEvent.getClass();
                return;
            default:
                playbackEvent.getClass();
                return;
        }
    }
}
