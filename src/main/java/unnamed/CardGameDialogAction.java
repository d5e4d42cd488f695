/*
 * Wraps a card game, label, XMPP manager and dismiss callback as a composable function that
 * renders either the records dialog or the rules dialog when invoked.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameRecordsDialogKt;
import biz.selvitia.app.features.cardgames.CardGameRulesDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CardGameDialogAction implements Function2 {
    // Selects the records dialog (0) or the rules dialog.
    public final int type;
    public final CardGame game;
    public final String label;
    public final XmppManager xmppManager;
    public final Function0 onDismiss;
    public final int changed;

    /**
     * The type is the last argument and changed the one before it, so (game, label, manager,
     * onDismiss, 5, 0) builds the records variant.
     */
    public CardGameDialogAction(CardGame cardGame, String str, XmppManager xmppManager, Function0 function0, int i, int i2) {
        this.type = i2;
        this.game = cardGame;
        this.label = str;
        this.xmppManager = xmppManager;
        this.onDismiss = function0;
        this.changed = i;
    }

    /**
     * Called with a Composer and a boxed int; both content functions get the same captured values,
     * with the unboxed int passed last, and their result is returned.
     */
    public final Object invoke(Object obj, Object obj2) {
        CardGame cardGame = this.game;
        String str = this.label;
        XmppManager xmppManager = this.xmppManager;
        Function0 function0 = this.onDismiss;
        int i = this.changed;
        Composer composer = (Composer) obj;
        switch (this.type) {
            case 0:
                return CardGameRecordsDialogKt.recordsDialogContent(cardGame, str, xmppManager, function0, i, composer, ((Integer) obj2).intValue());
            default:
                return CardGameRulesDialogKt.rulesDialogContent(cardGame, str, xmppManager, function0, i, composer, ((Integer) obj2).intValue());
        }
    }
}
