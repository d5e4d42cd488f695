/*
 * Adapts a Kotlin Function2 to a java.util.function.BiFunction that takes a result and a
 * Throwable. Kind 0 casts the function to FutureResultHandler and passes it to FutureKt.d, and any
 * other kind passes it to FutureKt.e. The second argument must be a Throwable or null, or the cast
 * fails.
 */
package unnamed;

import j$.util.function.BiFunction$_CC;

import java.util.function.BiFunction;
import java.util.function.Function;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.future.FutureKt;

public final class FutureCallback implements BiFunction {
    public final Function2 function;
    public final int kind;

    public FutureCallback(Function2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override  // java.util.function.BiFunction
    public BiFunction andThen(Function after) {
        // Delegates andThen to the library's default BiFunction implementation.
        return BiFunction$_CC.$default$andThen(this, after);
    }

    @Override  // java.util.function.BiFunction
    public final Object apply(Object result, Object exception) {
        switch(this.kind) {
            case 0: {
                return FutureKt.d((FutureResultHandler)this.function, result, ((Throwable)exception));
            }
        }

        return FutureKt.e(this.function, result, ((Throwable)exception));
    }
}
