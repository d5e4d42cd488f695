/*
 * Suspends on target.route with a null argument and returns its result.
 */
package unnamed

internal suspend fun stateMachineCall(target: RequestRouter): Any? = target.route(null)
