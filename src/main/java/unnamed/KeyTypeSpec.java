/*
 * Bundles four Kotlin function objects given at construction. The sw2 overrides expose two of
 * them, the key and type functions. The value and merge functions are kept only as public final
 * fields.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class KeyTypeSpec implements sw2 {
    public final Function1 keyFunction;
    public final Function2 valueFunction;
    public final Function1 typeFunction;
    public final Function4 mergeFunction;

    public KeyTypeSpec(Function1 keyFunction, Function2 valueFunction, Function1 typeFunction, Function4 mergeFunction) {
        this.keyFunction = keyFunction;
        this.valueFunction = valueFunction;
        this.typeFunction = typeFunction;
        this.mergeFunction = mergeFunction;
    }

    @Override
    public final Function1 getKey() {
        return keyFunction;
    }

    @Override
    public final Function1 getType() {
        return typeFunction;
    }
}
