/*
 * Lets thirty composable content lambdas from several screens' singleton holders share one
 * Function3 class. The kind fixed at construction picks the target. Each invoke casts its three
 * arguments (a layout scope, the Composer and the changed-flags Integer), forwards them, and
 * returns the target's result. Most targets take a ContentScope, but the four column targets of
 * the client sessions screen take a ColumnScope2, so the scope a caller supplies must match the
 * kind it built.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.core.ui.components.ComposableSingletons$CompactTopAppBarKt;
import biz.selvitia.app.features.admin.ComposableSingletons$ClientSessionsScreenKt;
import biz.selvitia.app.features.chess.ComposableSingletons$ChessBoardKt;
import biz.selvitia.app.features.roster.ComposableSingletons$ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.ComposableSingletons$ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.ComposableSingletons$ConversationGalleryScreenKt;
import biz.selvitia.app.features.security.ui.ComposableSingletons$ContactTrustTransferDialogsKt;

import kotlin.jvm.functions.Function3;

public final class ComposableFunction3 implements Function3 {
    /**
     * Fixed per instance; 0 to 28 select an explicit case, and every other value reaches the
     * conversation gallery content.
     */
    public final int kind;

    public ComposableFunction3(int kind) {
        this.kind = kind;
    }

    /**
     * Arguments arrive untyped through Function3, so a scope, composer or flags value of the wrong
     * class surfaces as a ClassCastException here rather than inside the target.
     */
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (this.kind) {
            // Kind 0 is the only chess board target.
            case 0:
                return ComposableSingletons$ChessBoardKt.content((ContentScope) scope, (Composer) composer, (Integer) changed);
            // Kinds 1 to 10 all belong to the client sessions screen; 1, 2, 7 and 10 are its
            // column variants and cast the scope to ColumnScope2.
            case 1:
                return ComposableSingletons$ClientSessionsScreenKt.fourthColumnContent((ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 2:
                return ComposableSingletons$ClientSessionsScreenKt.thirdColumnContent((ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 3:
                return ComposableSingletons$ClientSessionsScreenKt.fourthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 4:
                return ComposableSingletons$ClientSessionsScreenKt.firstContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 5:
                return ComposableSingletons$ClientSessionsScreenKt.secondContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 6:
                return ComposableSingletons$ClientSessionsScreenKt.fifthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 7:
                return ComposableSingletons$ClientSessionsScreenKt.firstColumnContent((ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 8:
                return ComposableSingletons$ClientSessionsScreenKt.sixthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 9:
                return ComposableSingletons$ClientSessionsScreenKt.thirdContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 10:
                return ComposableSingletons$ClientSessionsScreenKt.secondColumnContent((ColumnScope2) scope, (Composer) composer, (Integer) changed);
            // Kind 11 is the only target taken from the shared UI components package.
            case 11:
                return ComposableSingletons$CompactTopAppBarKt.content((ContentScope) scope, (Composer) composer, (Integer) changed);
            // Kinds 12 to 18 map to seven contact details lambdas, and the numbering does not
            // follow the ordinal in their names: kind 12 reaches fifthContent and kind 18 reaches
            // firstContent.
            case 12:
                return ComposableSingletons$ContactDetailsScreenKt.fifthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 13:
                return ComposableSingletons$ContactDetailsScreenKt.sixthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 14:
                return ComposableSingletons$ContactDetailsScreenKt.thirdContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 15:
                return ComposableSingletons$ContactDetailsScreenKt.secondContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 16:
                return ComposableSingletons$ContactDetailsScreenKt.fourthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 17:
                return ComposableSingletons$ContactDetailsScreenKt.seventhContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 18:
                return ComposableSingletons$ContactDetailsScreenKt.firstContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            // Kinds 19 to 23 cover the five contact media gallery lambdas, again in an order
            // unrelated to their names.
            case 19:
                return ComposableSingletons$ContactMediaGalleryKt.fifthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 20:
                return ComposableSingletons$ContactMediaGalleryKt.thirdContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 21:
                return ComposableSingletons$ContactMediaGalleryKt.fourthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 22:
                return ComposableSingletons$ContactMediaGalleryKt.firstContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 23:
                return ComposableSingletons$ContactMediaGalleryKt.secondContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            // Kinds 24 to 28 cover the five trust transfer dialog lambdas.
            case 24:
                return ComposableSingletons$ContactTrustTransferDialogsKt.fourthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 25:
                return ComposableSingletons$ContactTrustTransferDialogsKt.fifthContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 26:
                return ComposableSingletons$ContactTrustTransferDialogsKt.firstContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 27:
                return ComposableSingletons$ContactTrustTransferDialogsKt.secondContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            case 28:
                return ComposableSingletons$ContactTrustTransferDialogsKt.thirdContent((ContentScope) scope, (Composer) composer, (Integer) changed);
            // Anything not matched above, for example kind 29 or -1, renders the conversation
            // gallery content, so an out-of-range kind draws that screen instead of failing.
            default:
                return ComposableSingletons$ConversationGalleryScreenKt.content((ContentScope) scope, (Composer) composer, (Integer) changed);
        }
    }
}
