/*
 * Binds a callback and a media item into a no-argument action. When run, the action hands both to
 * one of five chat handlers chosen by kind and returns what that handler returns.
 */
package unnamed;

import biz.selvitia.app.core.util.media.MessageMediaExtractor;
import biz.selvitia.app.features.chat.components.MessageActionMenuKt;
import biz.selvitia.app.features.chat.components.MessageBubbleKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MediaItemAction implements Function0 {
    /**
     * 0 reaches the action menu's dispatchMediaItem; 1, 2 and 3 reach bubble actions; any other
     * value reaches thirdMediaItemAction.
     */
    public final int kind;
    public final Function1 callback;
    /**
     * Captured at construction and passed on unchanged each time the action runs, so repeated
     * invocations act on the same item.
     */
    public final MessageMediaExtractor.MediaItem item;

    public MediaItemAction(Function1 function1, MessageMediaExtractor.MediaItem mediaItem, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.item = mediaItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MessageMediaExtractor.MediaItem item = this.item;
        Function1 function1 = this.callback;
        switch (kind) {
            case 0:
                return MessageActionMenuKt.dispatchMediaItem(function1, item);
            case 1:
                return MessageBubbleKt.firstMediaItemAction(function1, item);
            case 2:
                return MessageBubbleKt.secondMediaItemAction(function1, item);
            case 3:
                return MessageBubbleKt.fourthMediaItemAction(function1, item);
            default:
                return MessageBubbleKt.thirdMediaItemAction(function1, item);
        }
    }
}
