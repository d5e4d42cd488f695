/*
 * Holds every argument of three chat image composables, so one Function2 object can be passed
 * where Compose expects a content lambda taking a Composer and a changed-flags integer. When
 * Compose invokes it, kind selects the target: 0 draws composerImagePreview, 1 draws
 * composerImageActions and any other value draws composerImageSheet. All three receive the same
 * eleven captured values in the same order, followed by the Composer and the boxed flags. Adding a
 * captured value therefore means updating every call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.components.ChatImageComposerKt;
import biz.selvitia.app.features.featurepolicy.FeatureAccess;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatImageComposeLambda implements Function2 {
    public final int kind;
    public final boolean enabled;
    public final File file;
    public final Function1 onClick;
    public final Function0 onLongClick;
    public final Function0 onDismiss;
    public final int maxItems;
    public final Function1 onSelect;
    public final FeatureAccess access;
    public final boolean compact;
    public final int startIndex;
    public final int endIndex;

    public ChatImageComposeLambda(boolean enabled, File file,
            Function1 onClick, Function0 onLongClick, Function0 onDismiss,
            int maxItems, Function1 onSelect, FeatureAccess access,
            boolean compact, int startIndex, int endIndex,
            int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.file = file;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.maxItems = maxItems;
        this.onSelect = onSelect;
        this.access = access;
        this.compact = compact;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The branches test kind against 0 and then 1. A value such as 2 or -1 fails both checks
        // and falls through to the sheet.
        if (this.kind != 0) {
            if (this.kind != 1) {
                // arg1 must be the current Composer and arg2 a boxed Integer, otherwise these
                // casts throw ClassCastException.
                Object result = ChatImageComposerKt.composerImageSheet(
                        enabled,
                        file,
                        onClick,
                        onLongClick,
                        onDismiss,
                        maxItems,
                        onSelect,
                        access,
                        compact,
                        startIndex,
                        endIndex,
                        (Composer) arg1,
                        (Integer) arg2);

                return result;
            }
            Object result = ChatImageComposerKt.composerImageActions(
                    enabled,
                    file,
                    onClick,
                    onLongClick,
                    onDismiss,
                    maxItems,
                    onSelect,
                    access,
                    compact,
                    startIndex,
                    endIndex,
                    (Composer) arg1,
                    (Integer) arg2);

            return result;
        }
        // kind 0 reaches this call after skipping the nested block, and it renders the preview
        // with the same arguments as the other two targets.
        Object result = ChatImageComposerKt.composerImagePreview(
                enabled,
                file,
                onClick,
                onLongClick,
                onDismiss,
                maxItems,
                onSelect,
                access,
                compact,
                startIndex,
                endIndex,
                (Composer) arg1,
                (Integer) arg2);

        return result;
    }
}
