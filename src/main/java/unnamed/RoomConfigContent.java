/*
 * Two-argument lambda that forwards its captured view model, callbacks, content slot and two flag
 * ints, plus the Composer and changed mask it receives, to renderRoomConfigScreen when selector is
 * 0 and renderRoomConfigContent otherwise.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoomConfigContent implements Function2 {
    public final int selector;
    public final ChatViewModel viewModel;
    public final Function0 onAction;
    public final Function2 content;
    public final Function0 onConfirm;
    public final Function0 onCancel;
    public final Function0 onDismiss;
    /**
     * Both flag ints are passed through untouched, primaryFlags before secondaryFlags, to
     * whichever function runs.
     */
    public final int primaryFlags;
    public final int secondaryFlags;

    public RoomConfigContent(ChatViewModel viewModel, Function0 onAction, Function2 content, Function0 onConfirm, Function0 onCancel, Function0 onDismiss, int primaryFlags, int secondaryFlags, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.onAction = onAction;
        this.content = content;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.onDismiss = onDismiss;
        this.primaryFlags = primaryFlags;
        this.secondaryFlags = secondaryFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The two branches use an identical argument list; only the called function differs, and
        // any nonzero selector takes the second.
        switch (this.selector) {
            case 0: {
                // p1 must be a Composer and p2 a boxed Integer; other types throw
                // ClassCastException and a null p2 throws NullPointerException on unboxing.
                Composer composer = (Composer) p1;
                int changed = ((Integer) p2).intValue();
                return RoomConfigScreenKt.renderRoomConfigScreen(this.viewModel, this.onAction, this.content, this.onConfirm, this.onCancel, this.onDismiss, this.primaryFlags, this.secondaryFlags, composer, changed);
            }
            default: {
                Composer composer = (Composer) p1;
                int changed = ((Integer) p2).intValue();
                return RoomConfigScreenKt.renderRoomConfigContent(this.viewModel, this.onAction, this.content, this.onConfirm, this.onCancel, this.onDismiss, this.primaryFlags, this.secondaryFlags, composer, changed);
            }
        }
    }
}
