/*
 * Two-argument composable callback that passes a stored action and navigation helper, plus the
 * Composer and integer it receives, to one of two chess admin home content functions chosen by
 * kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chess.ChessRoutesKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChessRouteLambda implements Function2 {
    public final int kind;
    public final NavigationHelper destination;
    public final Function0 action;

    public ChessRouteLambda(Function0 action, NavigationHelper destination, int kind) {
        this.kind = kind;
        this.action = action;
        this.destination = destination;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Kind 0 renders the room content and any other value renders the screen content. The
        // second argument must be a non-null Integer because it is unboxed.
        switch (kind) {
            case 0:
                return ChessRoutesKt.chessAdminHomeRoomContent(this.action, this.destination, composer, intValue);
            default:
                return ChessRoutesKt.chessAdminHomeScreenContent(this.action, this.destination, composer, intValue);
        }
    }
}
