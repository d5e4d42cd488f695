/*
 * Adapts a fixed integer selector to Kotlin's two-argument function type, so one class can stand
 * in for thirty separate static composable entry points. The selector is set once at construction.
 * Each invoke call casts its two arguments to Composer and Integer, hands them unchanged to the
 * static method the selector picks, and returns that method's result. Selectors 0–8 go to
 * ComposableSingletons$MessageActionMenuKt, 9–11 to ComposableSingletons$MessageBubbleKt, 12 to
 * ComposableSingletons$MessageReactionPickerKt, 13 to ComposableSingletons$MessageReactionStripKt,
 * 14–17 to ComposableSingletons$MyProfileScreenKt, and 18 upward to
 * ComposableSingletons$NativeAdminScreensKt.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.admin.ComposableSingletons$NativeAdminScreensKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$MessageActionMenuKt;
import biz.selvitia.app.features.chat.components.ComposableSingletons$MessageBubbleKt;
import biz.selvitia.app.features.chat.reactions.ComposableSingletons$MessageReactionPickerKt;
import biz.selvitia.app.features.chat.reactions.ComposableSingletons$MessageReactionStripKt;
import biz.selvitia.app.features.profile.ComposableSingletons$MyProfileScreenKt;

import kotlin.jvm.functions.Function2;

public final class ChatComposableInvoker implements Function2 {
    /**
     * The selector never changes after construction, so every call on one instance reaches the
     * same target method.
     */
    public final int kind;

    public ChatComposableInvoker(int kind) {
        this.kind = kind;
    }

    /**
     * A non-null argument of the wrong type makes its cast throw ClassCastException before any
     * target method runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return switch (kind) {
            case 0 -> ComposableSingletons$MessageActionMenuKt.q((Composer) composer, (Integer) changed);
            case 1 -> ComposableSingletons$MessageActionMenuKt.c((Composer) composer, (Integer) changed);
            case 2 -> ComposableSingletons$MessageActionMenuKt.n((Composer) composer, (Integer) changed);
            case 3 -> ComposableSingletons$MessageActionMenuKt.g((Composer) composer, (Integer) changed);
            case 4 -> ComposableSingletons$MessageActionMenuKt.e((Composer) composer, (Integer) changed);
            case 5 -> ComposableSingletons$MessageActionMenuKt.m((Composer) composer, (Integer) changed);
            case 6 -> ComposableSingletons$MessageActionMenuKt.o((Composer) composer, (Integer) changed);
            case 7 -> ComposableSingletons$MessageActionMenuKt.f((Composer) composer, (Integer) changed);
            case 8 -> ComposableSingletons$MessageActionMenuKt.j((Composer) composer, (Integer) changed);
            // Cases match by value, not position, so inserting a new target means picking an
            // unused number rather than renumbering the rest.
            case 9 -> ComposableSingletons$MessageBubbleKt.b((Composer) composer, (Integer) changed);
            case 10 -> ComposableSingletons$MessageBubbleKt.c((Composer) composer, (Integer) changed);
            case 11 -> ComposableSingletons$MessageBubbleKt.a((Composer) composer, (Integer) changed);
            case 12 -> ComposableSingletons$MessageReactionPickerKt.a((Composer) composer, (Integer) changed);
            case 13 -> ComposableSingletons$MessageReactionStripKt.b((Composer) composer, (Integer) changed);
            case 14 -> ComposableSingletons$MyProfileScreenKt.d((Composer) composer, (Integer) changed);
            case 15 -> ComposableSingletons$MyProfileScreenKt.c((Composer) composer, (Integer) changed);
            case 16 -> ComposableSingletons$MyProfileScreenKt.a((Composer) composer, (Integer) changed);
            case 17 -> ComposableSingletons$MyProfileScreenKt.b((Composer) composer, (Integer) changed);
            case 18 -> ComposableSingletons$NativeAdminScreensKt.s((Composer) composer, (Integer) changed);
            case 19 -> ComposableSingletons$NativeAdminScreensKt.p((Composer) composer, (Integer) changed);
            case 20 -> ComposableSingletons$NativeAdminScreensKt.d((Composer) composer, (Integer) changed);
            case 21 -> ComposableSingletons$NativeAdminScreensKt.l((Composer) composer, (Integer) changed);
            case 22 -> ComposableSingletons$NativeAdminScreensKt.w((Composer) composer, (Integer) changed);
            case 23 -> ComposableSingletons$NativeAdminScreensKt.o((Composer) composer, (Integer) changed);
            case 24 -> ComposableSingletons$NativeAdminScreensKt.v((Composer) composer, (Integer) changed);
            case 25 -> ComposableSingletons$NativeAdminScreensKt.e((Composer) composer, (Integer) changed);
            case 26 -> ComposableSingletons$NativeAdminScreensKt.r((Composer) composer, (Integer) changed);
            case 27 -> ComposableSingletons$NativeAdminScreensKt.j((Composer) composer, (Integer) changed);
            case 28 -> ComposableSingletons$NativeAdminScreensKt.y((Composer) composer, (Integer) changed);
            // Any selector outside 0–28, negatives included, lands here and calls q instead of
            // raising an error.
            default -> ComposableSingletons$NativeAdminScreensKt.q((Composer) composer, (Integer) changed);
        };
    }
}
