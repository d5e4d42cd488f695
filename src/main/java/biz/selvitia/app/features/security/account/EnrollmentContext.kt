/*
 * An enrollment session paired with a suspend check for pending enrollment.
 */
package biz.selvitia.app.features.security.account

class EnrollmentContext(
    val session: EnrollmentSession,
    val pending: suspend () -> Boolean,
)
