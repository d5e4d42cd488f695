/*
 * Packs the arguments of one of two composable functions into a single two-argument lambda taking
 * a Composer and an Integer of changed flags. The first constructor sets mode 0, and invoke then
 * recomposes the safety decision dialog; the second sets mode 1, and invoke renders a wallet
 * product purchase button. Both modes share the same fields, so a field's type depends on the
 * mode: roomJid holds a String in mode 0 but the WalletViewModel in mode 1.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DualModeComposeLambda implements Function2 {
    public final int mode;
    public final Object subject;
    public final Object roomJid;
    public final Object nickname;
    public final long timeMillis;
    public final Object onDismiss;
    public final Object content;
    public final int flags;

    @Override
    public final Object invoke(Object p0, Object p1) {
        int changed;
        // Only mode 0 is tested; every other mode falls through to the purchase button.
        switch (this.mode) {
            case 0: {
                changed = ((Integer)p1).intValue();
                // The stored values go out in the order the first constructor took them, with the
                // Composer and the unboxed flags appended.
                return SafetyScreenKt.safetyDecisionDialogRecompose((RoomServiceRecord)this.subject, (String)this.roomJid, (String)this.nickname, this.timeMillis, (Function0)this.onDismiss, (Function3)this.content, this.flags, (Composer)p0, changed);
            }
        }
        changed = ((Integer)p1).intValue();
        // flags comes right after the view model and timeMillis after that, matching the second
        // constructor's parameter order rather than the order the fields are declared in.
        return WalletScreenKt.productPurchaseButton((WalletProduct)this.subject, (WalletViewModel)this.roomJid, this.flags, this.timeMillis, (MutableState)this.nickname, (MutableState)this.onDismiss, (State)this.content, (Composer)p0, changed);
    }

    public DualModeComposeLambda(RoomServiceRecord roomServiceRecord, String roomJid, String nickname, long timeMillis, Function0 onDismiss, Function3 content, int flags) {
        this.mode = 0;
        this.subject = roomServiceRecord;
        this.roomJid = roomJid;
        this.nickname = nickname;
        this.timeMillis = timeMillis;
        this.onDismiss = onDismiss;
        this.content = content;
        this.flags = flags;
    }

    /**
     * The purchase button's two mutable states go into nickname and onDismiss, and its read-only
     * state goes into content.
     */
    public DualModeComposeLambda(WalletProduct walletProduct, WalletViewModel walletViewModel, int flags, long timeMillis, MutableState mutableState, MutableState mutableState2, State state) {
        this.mode = 1;
        this.subject = walletProduct;
        this.roomJid = walletViewModel;
        this.flags = flags;
        this.timeMillis = timeMillis;
        this.nickname = mutableState;
        this.onDismiss = mutableState2;
        this.content = state;
    }
}
