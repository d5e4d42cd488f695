/*
 * Holds a callback, a draft and a block, and turns a single value into a call to one
 * PostBlockInspectorKt function picked by kind. Kinds 0 to 4 expect a PostTone, a
 * ChatMessageFormat.Component, a String, a Direction and a Speed in that order, and any other kind
 * expects a String. A value of the wrong type throws ClassCastException at invoke.
 */
package unnamed;

import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.features.messageactions.post.PostBlock;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostDraftBlock;
import biz.selvitia.app.features.messageactions.post.PostTone;

import kotlin.jvm.functions.Function1;

public final class PostBlockHandler implements Function1 {
    public final int kind;
    public final Function1 callback;
    public final PostDraftBlock draft;
    public final PostBlock block;

    public PostBlockHandler(Function1 callback, PostDraftBlock draft, PostBlock block, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.draft = draft;
        this.block = block;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 2 and the default both take a String but call different functions, so the kind
        // alone decides which one runs.
        switch (this.kind) {
            case 0: {
                return PostBlockInspectorKt.x(callback, draft, block, (PostTone) obj);
            }
            case 1: {
                return PostBlockInspectorKt.y(callback, draft, block, (ChatMessageFormat.Component) obj);
            }
            case 2: {
                return PostBlockInspectorKt.t(callback, draft, block, (String) obj);
            }
            case 3: {
                return PostBlockInspectorKt.F(callback, draft, block, (ChatMessageFormat.Direction) obj);
            }
            case 4: {
                return PostBlockInspectorKt.G(callback, draft, block, (ChatMessageFormat.Speed) obj);
            }
            default: {
                return PostBlockInspectorKt.k(callback, draft, block, (String) obj);
            }
        }
    }
}
