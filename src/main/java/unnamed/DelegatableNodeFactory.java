/*
 * Stateless indication factory. createNode wraps an interaction source in a SourceIndicationNode.
 * createLayout records a trace group on the composer and returns one shared default indication.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.node.DelegatableNode;

public final class DelegatableNodeFactory implements IndicationNodeFactory {
    public static final DelegatableNodeFactory INSTANCE = new DelegatableNodeFactory();

    @Override // unnamed.IndicationNodeFactory
    public final DelegatableNode createNode(CounterSource interactionSource) {
        return new SourceIndicationNode(interactionSource);
    }

    @Override // unnamed.IndicationNodeFactory
    public final IndicationEffect createLayout(CounterSource interactionSource, Composer composer) {
        InteropUtils.traceIndicationGroup(composer);
        return ContentLambda2.defaultIndication;
    }

    public final boolean equals(Object obj) {
        // Equality is by reference, so only the same object compares equal.
        return obj == this;
    }

    public final int hashCode() {
        // A constant hash stays consistent with reference equality for any instance.
        return -1;
    }
}
