/*
 * Collects source.flow into an IntCountingCollector that shares a fresh counter starting at zero.
 */
package unnamed

import kotlin.jvm.internal.Ref

private suspend fun FlowOwner.countingCollect() { val count = Ref.IntRef()
            source.flow.collect(IntCountingCollector(count, this)) }
