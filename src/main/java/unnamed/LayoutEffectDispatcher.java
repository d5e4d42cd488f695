/*
 * Wraps a tag and a State with an index so that one class provides four one-argument callbacks for
 * inline audio tracking and for distinction layer effects. invoke passes both captures plus its
 * own argument, cast per index, to the chosen function.
 */
package unnamed;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;

import biz.selvitia.app.core.ui.components.DistinctionVisualsKt;
import biz.selvitia.app.features.chat.components.ChatAudioVisibilityKt;
import biz.selvitia.app.features.chat.components.DistinctionEntranceOverlayKt;

import kotlin.jvm.functions.Function1;

// Shared one-argument lambda over a tag and a State; index selects the body.
public final class LayoutEffectDispatcher implements Function1 {
    public final int index;
    public final State state;
    public final String tag;

    /**
     * The two constructors differ only in the order of state and tag, so either argument order
     * builds the same object.
     */
    public LayoutEffectDispatcher(State state, String tag, int i) {
        this.index = i;
        this.state = state;
        this.tag = tag;
    }

    public LayoutEffectDispatcher(String tag, State state, int i) {
        this.index = i;
        this.tag = tag;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        int i = this.index;
        String tag = this.tag;
        State state = this.state;
        switch (i) {
            case 0:
                // The expected type of p1 depends on the index: a DisposableEffectScope here,
                // LayoutCoordinates for 1, and a GraphicsLayerScope for 2 and for the default,
                // which covers 3 and every other value.
                return ChatAudioVisibilityKt.createInlineAudioDisposable(tag, state, (DisposableEffectScope) p1);
            case 1:
                return ChatAudioVisibilityKt.onAudioPositioned(tag, state, (LayoutCoordinates) p1);
            case 2:
                return DistinctionEntranceOverlayKt.applyEntranceLayer(state, tag, (GraphicsLayerScope) p1);
            default:
                return DistinctionVisualsKt.applyDistinctionLayer(state, tag, (GraphicsLayerScope) p1);
        }
    }
}
