/*
 * Holds two composable lambdas created once at class load with fixed keys and tracking off, so
 * every caller shares the same instances.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(1425358052, false, ComposableLambdaBodies.firstBody);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1179219109, false, ComposableLambdaBodies.secondBody);
}
