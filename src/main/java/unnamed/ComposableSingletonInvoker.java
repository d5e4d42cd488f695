/*
 * Dispatches a four-argument Compose lambda to one of six composable singleton bodies, chosen by a
 * selector fixed at construction. The first two arguments are cast per branch: either a grid scope
 * with a row or item, or a game, message action, index or attachment paired with a Modifier. The
 * last two are always the Composer and a boxed Integer, which is unboxed before the call.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.features.admin.ComposableSingletons$NativeAdminScreensKt;
import biz.selvitia.app.features.games.ComposableSingletons$GamesProfileGridKt;
import biz.selvitia.app.features.games.ComposableSingletons$GamesWorkspaceKt;
import biz.selvitia.app.features.games.PlatformGame;
import biz.selvitia.app.features.messageactions.MessageAction;
import biz.selvitia.app.features.messageactions.post.ComposableSingletons$PostDocumentViewKt;
import biz.selvitia.app.features.security.messages.EncryptedAttachment;
import biz.selvitia.app.features.security.ui.ComposableSingletons$VerifiedEncryptedTextKt;

import kotlin.jvm.functions.Function4;

public final class ComposableSingletonInvoker implements Function4 {
    // Chooses which composable singleton invoke() renders.
    public final int selector;

    /**
     * The selector is the only state, so instances with equal selectors behave the same. Callers
     * must pair it with arguments of the types that its branch casts to.
     */
    public ComposableSingletonInvoker(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object first, Object second, Object composer, Object changed) {
        Object result;
        int selector = this.selector;
        switch (selector) {
            case 0:
                result = ComposableSingletons$GamesProfileGridKt.profileGridRowContent((GridScope) first, (ProfileGridRow) second, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 1:
                result = ComposableSingletons$GamesProfileGridKt.profileGridItemContent((GridScope) first, (ProfileGridItem) second, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 2:
                result = ComposableSingletons$GamesWorkspaceKt.platformGameContent((PlatformGame) first, (Modifier) second, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 3:
                result = ComposableSingletons$NativeAdminScreensKt.messageActionContent((MessageAction) first, (Modifier) second, (Composer) composer, ((Integer) changed).intValue());
                break;
            case 4:
                // Unlike the other branches, this one casts the first argument to Integer and
                // passes it on still boxed.
                result = ComposableSingletons$PostDocumentViewKt.postDocumentIndexContent((Integer) first, (Modifier) second, (Composer) composer, ((Integer) changed).intValue());
                break;
            // Catch-all for selector 5 and for any other value outside 0 to 4.
            default:
                result = ComposableSingletons$VerifiedEncryptedTextKt.encryptedAttachmentContent((EncryptedAttachment) first, (Modifier) second, (Composer) composer, ((Integer) changed).intValue());
                break;
        }
        return result;
    }
}
