/*
 * Packs two coroutine tasks into one class, chosen by mode: mode 0 (first public constructor)
 * launches two layout-tracking jobs, and mode 1 (second constructor) tidies navigation state once
 * a transition has settled. Both modes share the same untyped private fields, so each path casts
 * them back to the types its own constructor took. run dispatches on mode.
 */
package unnamed

import androidx.compose.animation.core.Transition
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AnimationStateCleanup private constructor(
    private val mode: Int,
    private val transition: Any?,
    private val controller: Any?,
    private val entries: Any?,
    private val stateRef: Any?,
    private val handler: Any?,
) {
    /**
     * Mode 0 stores coordinatorState in controller, coordinates in entries, callback in stateRef
     * and policy in handler; transition stays null.
     */
    constructor(
        coordinatorState: LayoutTracker,
        coordinates: LayoutCoordinates,
        callback: () -> Unit,
        policy: TrackingConfig,
    ) : this(0, null, coordinatorState, coordinates, callback, policy)

    /**
     * Mode 1 keeps every argument in its same-named field.
     */
    constructor(
        transition: Transition<*>,
        controller: ActivityHost,
        entries: MutableMap<*, *>,
        stateRef: State<*>,
        handler: TransitionNavigator,
    ) : this(1, transition, controller, entries, stateRef, handler)

    /**
     * Any mode other than 0 runs cleanup; mode 0 returns the second launched Job, cleanup returns
     * Unit.
     */
    suspend fun run(scope: CoroutineScope): Any =
        when (mode) {
            0 -> runSetup(scope)
            else -> runCleanup()
        }

    @Suppress("UNCHECKED_CAST")
    suspend fun runSetup(scope: CoroutineScope): Job {
        val q = controller as LayoutTracker
        scope.launch(
            block = DataRequest(q, entries as LayoutCoordinates, stateRef as () -> Unit, null, 4)
                as suspend CoroutineScope.() -> Unit
        )
        // The first job is launched but not kept; only this second job reaches the caller.
        return scope.launch(
            block = SwitchingSuspendLambda(q, handler as TrackingConfig, null, 6)
                as suspend CoroutineScope.() -> Unit
        )
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun runCleanup() {
        val tw = controller as ActivityHost
        val entryMap = entries as MutableMap<Any?, Any?>
        val transitionValue = transition as Transition<NavBackStackEntry?>

        // Only once the transition has settled on the current entry.
        if (transitionValue.currentState != transitionValue.targetState ||
            (tw.currentEntry() != null && transitionValue.targetState != tw.currentEntry())
        ) {
            // A null current entry from the host does not block cleanup; only a non-null entry
            // that differs from the target does.
            return
        }

        // Every entry in the back-stack list held by stateRef is marked as having finished its
        // transition on the navigator's state.
        val list = (stateRef as State<List<NavBackStackEntry>>).value
        val cy = handler as Navigator<*>
        for (backStackEntry in list) {
            cy.navigatorState().completeTransition(backStackEntry)
        }

        // Keys are copied first so that removal does not change entryMap while it is iterated.
        // Example: keys a, b and c with target id b leave only b.
        val snapshot = entryMap
            .filterTo(mutableMapOf()) { (key, _) ->
                key != (transitionValue.targetState as NavBackStackEntry).id
            }

        for ((key) in snapshot) {
            entryMap.remove(key)
        }
    }
}
