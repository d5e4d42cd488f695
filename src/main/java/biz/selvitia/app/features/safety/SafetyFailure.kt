/*
 * Carries a failure code, while the message is always the same fixed text.
 */
package biz.selvitia.app.features.safety

class SafetyFailure(val code: String) : Exception("safety_request_failed")
