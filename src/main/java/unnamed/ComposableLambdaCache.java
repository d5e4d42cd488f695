/*
 * Holds two composable lambda instances built once when the class loads and shared by every
 * caller; each wraps a content function from CallResultType under a fixed integer key.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaCache {
    public static final ComposableLambda cachedLambdaOne = ComposableLambdaKt.composableLambdaInstance(1425358052, false, CallResultType.firstContent);

    public static final ComposableLambda cachedLambdaTwo = ComposableLambdaKt.composableLambdaInstance(-1179219109, false, CallResultType.secondContent);
}
