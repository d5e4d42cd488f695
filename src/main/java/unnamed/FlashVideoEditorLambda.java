/*
 * Wraps one captured set of video editor inputs as a two-argument function that a Compose caller
 * invokes with a Composer and a changed-flags integer. The kind field picks which of two
 * FlashVideoEditorKt composable bodies receives the captured values, and both bodies get the same
 * scope, file, states, scale, context and callback in the same order.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.flashes.components.FlashVideoEditorKt;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FlashVideoEditorLambda implements Function2 {
    /**
     * Selects the body in invoke: 0 renders editorContent, and any other value renders
     * editorSecondaryContent.
     */
    public final int kind;
    public final CoroutineScope scope;
    public final File file;
    public final MutableState firstState;
    public final float scale;
    public final Context context;
    public final Function1 callback;
    public final MutableState secondState;
    public final MutableIntState indexState;
    public final MutableState thirdState;

    /**
     * Every captured value is stored unchanged, and kind comes last so one constructor serves both
     * editor bodies.
     */
    public FlashVideoEditorLambda(CoroutineScope scope, File file, MutableState firstState, float scale, Context context, Function1 callback, MutableState secondState, MutableIntState indexState, MutableState thirdState, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.file = file;
        this.firstState = firstState;
        this.scale = scale;
        this.context = context;
        this.callback = callback;
        this.secondState = secondState;
        this.indexState = indexState;
        this.thirdState = thirdState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                // The second argument arrives boxed, so unboxing needs a non-null Integer and
                // throws otherwise.
                int intValue = ((Integer) changedArg).intValue();
                return FlashVideoEditorKt.editorContent(this.scope, this.file, this.firstState, this.scale, this.context, this.callback, this.secondState, this.indexState, this.thirdState, composer, intValue);
            default:
                Composer composer2 = (Composer) composerArg;
                int intValue2 = ((Integer) changedArg).intValue();
                return FlashVideoEditorKt.editorSecondaryContent(this.scope, this.file, this.firstState, this.scale, this.context, this.callback, this.secondState, this.indexState, this.thirdState, composer2, intValue2);
        }
    }
}
