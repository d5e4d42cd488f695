/*
 * A no-argument callback that, for variant 0, plays the captured card game against the held state.
 * For any other variant it stops the game, and it returns whatever the delegated call returns.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameStoreEntriesKt;

import kotlin.jvm.functions.Function0;

public final class CardGameAction implements Function0 {
    public final CardGame game;
    public final MutableState state;
    public final int variant;

    /**
     * Note the argument order is state, game, variant, not the field order.
     */
    public CardGameAction(MutableState mutableState, CardGame cardGame, int i) {
        this.variant = i;
        this.game = cardGame;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CardGameStoreEntriesKt.playCardGame(this.game, this.state);
            default:
                return CardGameStoreEntriesKt.stopCardGame(this.game, this.state);
        }
    }
}
