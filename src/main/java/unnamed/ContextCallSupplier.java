/*
 * Defers one of eight context-and-text actions until invoke is called, and returns whatever that
 * action returns. The two constructors store the same three fields and differ only in parameter
 * order, so a caller can build it either way round. Selectors 0 through 6 each map to one fixed
 * action.
 */
package unnamed;

import android.content.Context;

import biz.selvitia.app.core.ui.components.UpdateActionsKt;
import biz.selvitia.app.core.util.media.MediaPlaybackControlsKt;
import biz.selvitia.app.features.chat.components.ChatHeadersKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;

import kotlin.jvm.functions.Function0;

public final class ContextCallSupplier implements Function0 {
    // Chooses which action invoke() runs with the captured context and text.
    public final int selector;
    public final Context context;
    public final String text;

    public ContextCallSupplier(Context context, String text, int selector) {
        this.selector = selector;
        this.context = context;
        this.text = text;
    }

    public ContextCallSupplier(String text, Context context, int selector) {
        this.selector = selector;
        this.text = text;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // The fields are copied into locals once, so every branch calls its action with the same
        // context and text.
        int n = this.selector;
        Context ctx = this.context;
        String text = this.text;
        switch (n) {
            case 0: {
                return ChatHeadersKt.onHeaderAction(ctx, text);
            }
            case 1: {
                return ContactDetailsScreenKt.onContactAction(ctx, text);
            }
            case 2: {
                return MediaPlaybackControlsKt.onOpenMedia(ctx, text);
            }
            case 3: {
                return MediaPlaybackControlsKt.onShareMedia(ctx, text);
            }
            case 4: {
                return MediaPlaybackControlsKt.onSaveMedia(ctx, text);
            }
            case 5: {
                return MessageBubbleKt.onMessageAction(ctx, text);
            }
            case 6: {
                return UpdateActionsKt.onOpenUpdate(ctx, text);
            }
        }
        // Every case above returns, so nothing falls through; this call is the result for 7 and
        // any other unlisted value, such as -1.
        return UpdateActionsKt.onDownloadUpdate(ctx, text);
    }
}
