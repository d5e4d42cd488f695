/*
 * Enrollment progress flags. Each defaults to false, so EnrollmentUiState() has every flag off.
 */
package biz.selvitia.app.features.security.account

data class EnrollmentUiState(
    val busy: Boolean = false,
    val hasCode: Boolean = false,
    val pending: Boolean = false,
    val completed: Boolean = false,
    val failed: Boolean = false,
    val identityChanged: Boolean = false,
)
