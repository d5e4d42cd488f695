/*
 * Delegates a local security evaluation to the activity's app security guard.
 */
package biz.selvitia.app

import biz.selvitia.app.core.security.SecurityDecision

internal class LocalDecisionLoader(
    private val activity: MainActivity
) {
    suspend fun load(): SecurityDecision = activity.appSecurityGuard.evaluateLocal()
}
