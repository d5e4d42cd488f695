/*
 * No-argument callback that passes onSelect, the item list, the list state and the viewer image to
 * a ChatDialogsKt report function. Variant 0 calls reportCurrentImageUrl. Every other variant
 * calls reportCurrentImageId.
 */
package unnamed;

import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.ViewerImage;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChatDialogLambda implements Function0
{
    public final int variant;
    public final List items;
    public final LazyListLayoutState listState;
    public final Function1 onSelect;
    public final ViewerImage viewerImage;
    
    public ChatDialogLambda(final Function1 onSelect, final List items, final LazyListLayoutState listState, final ViewerImage viewerImage, final int variant) {
        this.variant = variant;
        this.onSelect = onSelect;
        this.items = items;
        this.listState = listState;
        this.viewerImage = viewerImage;
    }
    
    @Override
    public final Object invoke() {
        // The default branch is written first, but it handles every nonzero variant. Only 0
        // reaches the URL report.
        switch (this.variant) {
            default: {
                return ChatDialogsKt.reportCurrentImageId(this.onSelect, this.items, this.listState, this.viewerImage);
            }
            case 0: {
                return ChatDialogsKt.reportCurrentImageUrl(this.onSelect, this.items, this.listState, this.viewerImage);
            }
        }
    }
}
