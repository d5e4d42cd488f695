/*
 * Wraps a card-game view model, a room record and a dialog state in a no-argument callback that
 * can serve as either of two dialog actions. Each invoke() reads the kind fixed at construction
 * and passes the same three values to CardGameRulesDialogKt.removeRule when kind is 0, and
 * otherwise to CardGameShopDialogKt.submitPurchase, returning that call's result unchanged.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.features.cardgames.CardGameRulesDialogKt;
import biz.selvitia.app.features.cardgames.CardGameShopDialogKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;

import kotlin.jvm.functions.Function0;

public final class CardGameDialogCall implements Function0 {
    // Selects which call invoke() makes.
    public final int kind;
    public final CardGameViewModel viewModel;
    public final RoomServiceRecord room;
    public final MutableState dialogState;

    public CardGameDialogCall(CardGameViewModel viewModel, RoomServiceRecord room, MutableState dialogState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.room = room;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MutableState dialogState = this.dialogState;
        RoomServiceRecord room = this.room;
        CardGameViewModel viewModel = this.viewModel;
        switch (kind) {
            case 0:
                return CardGameRulesDialogKt.removeRule(viewModel, room, dialogState);
            // Every kind other than 0, not only 1, ends up calling submitPurchase.
            default:
                return CardGameShopDialogKt.submitPurchase(viewModel, room, dialogState);
        }
    }
}
