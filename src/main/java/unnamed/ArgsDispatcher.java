/*
 * Packs six two-argument callbacks into one Function2 class and picks the target by the integer
 * fixed at construction. invoke casts both arguments to the types that target expects and returns
 * its result, so an argument of the wrong type fails with ClassCastException.
 */
package unnamed;

import biz.selvitia.app.features.chat.reactions.MessageReaction;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedRoomTextKt;
import biz.selvitia.app.features.security.ui.VerifiedEncryptedTextKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class ArgsDispatcher implements Function2 {
    public final int type;

    @Override
    public final Object invoke(Object first, Object second) {
        // Types 0 to 4 match exactly. Any other value, negatives included, falls through to the
        // reaction-selected handler.
        switch (this.type) {
            case 0:
                return SafeCollector.a((Integer) first, (CoroutineContext.Element) second);
            case 1:
                return ThreadContextKt.b(first, (CoroutineContext.Element) second);
            case 2:
                return ThreadContextKt.a((ThreadContextElement) first, (CoroutineContext.Element) second);
            case 3:
                return VerifiedEncryptedRoomTextKt.onRoomReactionToggled((MessageReaction) first, (Boolean) second);
            case 4:
                return VerifiedEncryptedTextKt.onReactionToggled((MessageReaction) first, (Boolean) second);
            default:
                return VerifiedEncryptedTextKt.onReactionSelected((MessageReaction) first, (Boolean) second);
        }
    }

    /**
     * The type is stored as given with no range check, and it selects the branch for the object's
     * whole life.
     */
    public ArgsDispatcher(int i) {
        this.type = i;
    }
}
