/*
 * Holds two Compose lambda singletons, each built once at class load from a fixed integer key and
 * a body from ComposableLambdaBodies.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {
    public static final ComposableLambda primaryLambda = ComposableLambdaKt.composableLambdaInstance(-1187811352, false, ComposableLambdaBodies.PRIMARY);
    public static final ComposableLambda secondaryLambda = ComposableLambdaKt.composableLambdaInstance(-91331245, false, ComposableLambdaBodies.SECONDARY);
}
