/*
 * A bound property reference whose get() reads from its receiver according to selector. Selector 0
 * and any unmatched value read bufferedAmount; 1, 2, 3 and 5 read a State's value; 4 reads
 * features; 6 to 10 call ListSource methods.
 */
package unnamed

import androidx.compose.runtime.State
import kotlin.jvm.internal.PropertyReference0Impl

class ReceiverPropertyGetter : PropertyReference0Impl {
    /**
     * The reflective metadata names features only when arity is 4 and bufferedAmount for every
     * other value, whatever get() actually returns.
     */
    constructor(receiver: Any, arity: Int) : super(
        receiver,
        if (arity == 4) FeatureSet::class.java else DataChannelState::class.java,
        if (arity == 4) "features" else "bufferedAmount",
        if (arity == 4) "getFeatures()Ljava/util/Set;" else "getBufferedAmount()J",
        0
    ) {
        selector = arity
    }

    constructor(flags: Int, receiver: Any, owner: Class<*>, name: String, sig: String, arity: Int) : super(
        receiver,
        owner,
        name,
        sig,
        flags
    ) {
        selector = arity
    }

    val selector: Int

    override fun get(): Any? = when (selector) {
        0 -> (receiver as DataChannelState).bufferedAmount
        1 -> (receiver as State<*>).value
        2 -> (receiver as State<*>).value
        3 -> (receiver as State<*>).value
        4 -> (receiver as FeatureSet).features
        5 -> (receiver as State<*>).value
        6 -> (receiver as ListSource).getTrackPublications()
        7 -> (receiver as ListSource).snapshot()
        8 -> (receiver as ListSource).getTracks()
        9 -> (receiver as ListSource).snapshot()
        10 -> (receiver as ListSource).getTrackPublications()
        else -> (receiver as DataChannelState).bufferedAmount
    }
}
