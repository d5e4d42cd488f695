/*
 * Bundles the captures of two Compose item lambdas into one Function2. When Compose calls it with
 * a Composer and a boxed change mask, it forwards them to a service-record item in SafetyScreenKt
 * for kind 0 or a wallet product item in WalletScreenKt for kind 1. Each constructor fixes its own
 * kind, so the field types always match the branch that reads them.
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

public final class ComposeScreenLambda3 implements Function2 {
    public final Object item;
    /**
     * The fields model, secondary, onClick and content are reused across kinds: kind 0 stores a
     * String, a String, a Function0 and a Function3 in them, while kind 1 stores a
     * WalletViewModel, a MutableState, a MutableState and a State.
     */
    public final Object model;
    public final Object secondary;
    public final long amount;
    public final Object onClick;
    public final Object content;
    /**
     * Passed straight to the target composable in both kinds; nothing here reads its bits.
     */
    public final int flags;
    public final int kind;

    public ComposeScreenLambda3(RoomServiceRecord item, String model, String secondary, long amount, Function0 onClick, Function3 content, int flags) {
        this.kind = 0;
        this.item = item;
        this.model = model;
        this.secondary = secondary;
        this.amount = amount;
        this.onClick = onClick;
        this.content = content;
        this.flags = flags;
    }

    public ComposeScreenLambda3(WalletProduct item, WalletViewModel model, int flags, long amount, MutableState secondary, MutableState onClick, State content) {
        this.kind = 1;
        this.item = item;
        this.model = model;
        this.flags = flags;
        this.amount = amount;
        this.secondary = secondary;
        this.onClick = onClick;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch(this.kind) {
            case 0: {
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                RoomServiceRecord record = (RoomServiceRecord)this.item;
                String model = (String)this.model;
                String secondary = (String)this.secondary;
                long amount = this.amount;
                Function0 onClick = (Function0)this.onClick;
                Function3 content = (Function3)this.content;
                int flags = this.flags;
                return SafetyScreenKt.serviceRecordItem(record, model, secondary, amount, onClick, content, flags, composer, changed);
            }
            default: {
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                WalletProduct product = (WalletProduct)this.item;
                WalletViewModel viewModel = (WalletViewModel)this.model;
                int flags = this.flags;
                long amount = this.amount;
                // In kind 1 the field names do not describe the values: secondary and onClick hold
                // the two MutableStates and content holds a State, passed in that order after
                // amount.
                MutableState firstState = (MutableState)this.secondary;
                MutableState secondState = (MutableState)this.onClick;
                State contentState = (State)this.content;
                return WalletScreenKt.walletProductItem(product, viewModel, flags, amount, firstState, secondState, contentState, composer, changed);
            }
        }
    }
}
