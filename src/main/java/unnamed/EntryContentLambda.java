/*
 * Replays one of two Compose calls that take an entry object, a flag, an index and flags. It calls
 * the store entries screen when caseIndex is 0 and the support load error otherwise.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.cardgames.CardGameStoreEntriesKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.SupportLoadError;

import kotlin.jvm.functions.Function2;

public final class EntryContentLambda implements Function2 {
    public final int caseIndex;
    /**
     * Typed Object here, but invoke casts it to XmppManager in case 0 and to SupportLoadError
     * otherwise. A mismatch therefore only surfaces as ClassCastException at invoke.
     */
    public final Object entry;
    public final boolean enabled;
    public final int index;
    public final int flags;

    public EntryContentLambda(Object viewModel, boolean isPurchased, int index, int flags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.entry = viewModel;
        this.enabled = isPurchased;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any nonzero index, not just 1, selects the load-error call.
        switch (this.caseIndex) {
            case 0:
                return CardGameStoreEntriesKt.recomposeStoreEntries((XmppManager) this.entry, this.enabled, this.index, this.flags, (Composer) composerArg, (Integer) changedArg);
            default:
                return RoomSupportScreensKt.recomposeLoadError((SupportLoadError) this.entry, this.enabled, this.index, this.flags, (Composer) composerArg, (Integer) changedArg);
        }
    }
}
