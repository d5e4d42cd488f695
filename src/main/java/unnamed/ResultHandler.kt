package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Dispatches a [ClosedEvent] to the owner's target when invoked with two nulls.
 */
class ResultHandler(val owner: EventSink) : Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    /**
     * Only a call with both arguments null dispatches ClosedEvent and returns Unit. Any other pair
     * calls CoroutineSupport.fail().
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (p1 == null) {
            if (p2 == null) {
                owner.target.dispatch(ClosedEvent())
                return Unit
            }
        }
        CoroutineSupport.fail()
        return null
    }
}
