/*
 * Forwards each Integer it receives, together with the MutableIntState captured at construction,
 * to a static helper and returns that helper's result. An argument that is not an Integer fails
 * the cast with ClassCastException.
 */
package biz.selvitia.app.features.flashes.components;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function1;

public final class VideoEditorCounterHandler implements Function1 {
    public final MutableIntState state;

    public VideoEditorCounterHandler(MutableIntState mutableIntState) {
        this.state = mutableIntState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return FlashVideoEditorKt$FlashVideoEditor$5$1$1$2$1$1.invoke$lambda$5$lambda$0((Integer) obj, this.state);
    }
}
