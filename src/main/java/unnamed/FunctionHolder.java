/*
 * Keeps two functions and returns the same buffer from pipeline() each time. The constructor
 * builds that buffer once, around one PipelineStep made from the two functions.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class FunctionHolder extends StateCollector {
    public final Function4 transform;
    public final Function1 value;
    public final PipelineBuffer pipeline;

    public FunctionHolder(Function4 function4, Function1 function1, int i) {
        this.transform = function4;
        this.value = function1;
        PipelineBuffer pipelineBuffer = new PipelineBuffer(8, (byte) 0);
        // PipelineStep takes the Function1 before the Function4, which reverses the constructor's
        // order.
        pipelineBuffer.put(i, new PipelineStep(function1, function4));
        this.pipeline = pipelineBuffer;
    }

    @Override // unnamed.StateCollector
    public final PipelineBuffer pipeline() {
        return this.pipeline;
    }
}
