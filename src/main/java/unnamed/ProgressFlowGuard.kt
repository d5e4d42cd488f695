/*
 * Gives the block a flow over the holder's channel. After the block returns, it checks a flag that
 * the flow's completion callback receives, and reports an error if the flow did not complete. When
 * progress is disabled, the block never runs.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion

/**
 * Passes the progress flow to the block and requires the block to collect it.
 */
class ProgressFlowGuard(
    val progressFlow: ProgressSettings,
    val block: suspend (Flow<*>) -> Any?,
    val consumer: ProgressChannelHolder,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (!progressFlow.enabled) {
            return Unit
        }
        val collected = Ref.BooleanRef()
        // The completion callback is handed the flag. The check below treats the flag still being
        // false as proof that the block never collected the flow to its end.
        val flow = consumer.channel.consumeAsFlow().onCompletion(SetFlagOnCatch(collected, null))
        block(flow)
        if (!collected.element) {
            Errors.illegalState("You must collect the progress flow")
            // Null is returned only on this error path. Every other path returns Unit.
            return null
        }
        return Unit
    }
}
