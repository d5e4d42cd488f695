/*
 * Returns the SecurityDecision produced by appSecurityGuard.evaluateLocal, suspending while that
 * evaluation runs.
 */
package biz.selvitia.app

import biz.selvitia.app.core.security.SecurityDecision

private suspend fun MainActivity.localDecision(): SecurityDecision =
    appSecurityGuard.evaluateLocal()
