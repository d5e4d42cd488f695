/*
 * A cancellation exception that also carries an integer code and the AnimationState at the time it
 * was thrown, so a catcher can inspect both.
 */
package unnamed;

import androidx.compose.animation.core.AnimationState;

import java.util.concurrent.CancellationException;

public final class AnimationCancellationException extends CancellationException {
    public final int code;
    public final AnimationState state;

    public AnimationCancellationException(int code, AnimationState state) {
        this.code = code;
        this.state = state;
    }
}
