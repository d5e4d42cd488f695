/*
 * Wraps a stored Function1 as a two-argument function. The kind fixed at construction picks which
 * of three static targets `invoke` calls. Each target gets the callback plus both arguments, cast
 * to the types it expects.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.profile.MyProfileScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SubjectClickLambda implements Function2 {
    /**
     * 0 expects (Composer, Integer) arguments; 1 and every other value expect (String, Boolean),
     * with values other than 0 and 1 all reaching the default branch.
     */
    public final int kind;
    public final Function1 callback;

    public SubjectClickLambda(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    // Dispatches to the lambda body selected by kind.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return MyProfileScreenKt.restartContent(this.callback, (Composer) first, ((Integer) second).intValue());
            case 1:
                return RoomConfigScreenKt.forwardToggle(this.callback, (String) first, ((Boolean) second).booleanValue());
            default:
                return RoomProfileScreenKt.forwardToggle(this.callback, (String) first, ((Boolean) second).booleanValue());
        }
    }
}
