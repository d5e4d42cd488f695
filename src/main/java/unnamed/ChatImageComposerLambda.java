/*
 * Holds one set of captured image-composer arguments. When Compose calls it with a Composer and a
 * boxed change mask, it forwards them to either the content or the actions composable in
 * ChatImageComposerKt. A kind of 0 selects the content, and every other value selects the actions.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.chat.components.ChatImageComposerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChatImageComposerLambda implements Function2 {
    public final boolean enabled;
    public final Function0 onClick;
    public final Function1 onValueChange;
    public final MutableState state;
    /**
     * Boxed and nullable; it is handed on without unboxing, so a null limit reaches the target as
     * null.
     */
    public final Integer limit;
    public final int kind;

    public ChatImageComposerLambda(boolean enabled, Function0 onClick, Function1 onValueChange, MutableState state, Integer limit, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.onClick = onClick;
        this.onValueChange = onValueChange;
        this.state = state;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches read the same fields with the same declared types, so no field needs a
        // cast and the kind only picks the target.
        switch(this.kind) {
            case 0: {
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                boolean enabled = this.enabled;
                Function0 onClick = this.onClick;
                Function1 onValueChange = this.onValueChange;
                MutableState state = this.state;
                Integer limit = this.limit;
                return ChatImageComposerKt.imageComposerContent(enabled, onClick, onValueChange, state, limit, composer, changed);
            }
            default: {
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                boolean enabled = this.enabled;
                Function0 onClick = this.onClick;
                Function1 onValueChange = this.onValueChange;
                MutableState state = this.state;
                Integer limit = this.limit;
                return ChatImageComposerKt.imageComposerActions(enabled, onClick, onValueChange, state, limit, composer, changed);
            }
        }
    }
}
