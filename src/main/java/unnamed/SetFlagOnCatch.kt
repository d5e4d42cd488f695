/*
 * Sets the given flag to true; the collector and throwable are ignored.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal suspend fun setFlagOnCatch(flag: Ref.BooleanRef, collector: FlowCollector<*>, e: Throwable) { flag.element = true}
