/*
 * Holds a cue list and an integer kind that picks its behaviour: as a listener event it only casts
 * the target when kind is 0 and otherwise hands the cues to a Player.Listener through onCues; as a
 * content factory it passes slots and cues to the receiver.
 */
package unnamed;

import androidx.media3.common.Player;

import java.util.List;

public final class CueListHandler implements ListenerEvent, KeyedContentFactory {
    public final int kind;
    public final List cues;

    /**
     * The owner is ignored and kind is fixed at 0, so invoke takes the cast-only branch.
     */
    public CueListHandler(Owner2 owner, List cues) {
        this.kind = 0;
        this.cues = cues;
    }

    public CueListHandler(List cues, int kind) {
        this.kind = kind;
        this.cues = cues;
    }

    @Override
    public final Object createContent(LayoutReceiver receiver, SlotState slots, int index) {
        int i = this.kind;
        List list = this.cues;
        switch (i) {
            case 2:
                return receiver.apply(slots, list);
            default:
                return receiver.apply(slots, list);
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((CallbackTarget) obj).getClass();
                return;
            default:
                ((Player.Listener) obj).onCues(this.cues);
                return;
        }
    }
}
