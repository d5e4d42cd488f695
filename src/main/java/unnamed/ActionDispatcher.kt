/*
 * Hands a task to controller.collector along with controller.executor. Kind 0 wraps the incoming
 * ChangeEvent in a ParameterizedSource, and any other kind ignores the argument and sends a
 * RefreshRunnable.
 */
package unnamed

public class ActionDispatcher(
    private val controller: ActionController,
    private val kind: Int,
) : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {
        when (kind) {
            0 -> controller.collector.collect(ParameterizedSource(controller, (it as ChangeEvent)), controller.executor)
            else -> controller.collector.collect(RefreshRunnable(controller), controller.executor)
        }
    }
}
