/*
 * Runs a fling by switching to the stored coroutine context and executing a FlingTask there,
 * suspending the caller until the task finishes.
 */
package unnamed;

import androidx.compose.animation.core.DecayAnimationSpec;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;

public final class FlingScroller implements FlingSpecProvider {
    public final ScrollMotionContext dispatcher;
    /**
     * Non-final, so the decay spec can be replaced after construction.
     */
    public DecayAnimationSpec decaySpec;

    public FlingScroller(DecayAnimationSpec decayAnimationSpec) {
        ScrollMotionContext motionContext = androidx.compose.foundation.gestures.a.c;
        this.decaySpec = decayAnimationSpec;
        this.dispatcher = motionContext;
    }

    @Override
    public final Object fling(ScrollReceiver scrollReceiver, float f, Continuation continuation) {
        // The float argument, this scroller and the receiver are handed to the FlingTask, and the
        // result of withContext becomes the result of fling.
        return BuildersKt.withContext(this.dispatcher, new FlingTask(f, this, scrollReceiver, null), continuation);
    }
}
