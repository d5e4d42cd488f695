/*
 * Packs the arguments for one of three render calls into a (Composer, Int) lambda. Each secondary
 * constructor sets the kind tag (0, 1 or 2) and stores its arguments in the generic slots, and
 * invoke casts them back per kind. Slots are reordered: for kind 0, the second Function3 sits in
 * componentB and the Modifier in componentC.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposableCallWrapper2 private constructor(
    val kind: Int,
    val componentA: Any?,
    val primitiveArg: Int,
    val componentB: Any?,
    val componentC: Any?,
    val flags: Int
) : (Composer, Int) -> Unit {

    constructor(
        content: ComposableContent,
        componentB: Any?,
        primitiveArg: Int,
        componentC: Any?,
        flags: Int
    ) : this(1, content, primitiveArg, componentB, componentC, flags)

    constructor(
        componentA: Any?,
        primitiveArg: Int,
        spec: RowSpec,
        function: Function2<*, *, *>,
        flags: Int
    ) : this(2, componentA, primitiveArg, spec, function, flags)

    constructor(
        function: Function3<*, *, *, *>,
        modifier: Modifier,
        function1: Function3<*, *, *, *>,
        primitiveArg: Int,
        flags: Int
    ) : this(0, function, primitiveArg, function1, modifier, flags)

    /**
     * The incoming changed value is unused; kind 0 forces bit 1 into primitiveArg and passes flags
     * raw, while kinds 1 and 2 force bit 1 into flags before updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> ComposableSurface.render(
                componentA as Function3<*, *, *, *>,
                componentC as Modifier,
                componentB as Function3<*, *, *, *>,
                composer,
                updateChangedFlags(primitiveArg or 1),
                flags
            )
            1 -> ComposableBox.render(
                componentA as ComposableContent,
                componentB,
                primitiveArg,
                componentC,
                composer,
                updateChangedFlags(flags or 1)
            )
            else -> ComposableRow.render(
                componentA,
                primitiveArg,
                componentB as RowSpec,
                componentC as Function2<*, *, *>,
                composer,
                updateChangedFlags(flags or 1)
            )
        }
    }
}
