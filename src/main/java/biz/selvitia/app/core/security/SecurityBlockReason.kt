/*
 * Lists each reason the app may be blocked on local or remote security grounds.
 */
package biz.selvitia.app.core.security

enum class SecurityBlockReason {
    PACKAGE_MISMATCH,
    DEBUGGABLE_RELEASE,
    SIGNATURE_MISMATCH,
    EXPIRED_YEAR,
    VERSION_TOO_OLD,
    DOMAIN_MISMATCH,
    TAMPERING_DETECTED,
    REMOTE_MAINTENANCE,
    REMOTE_SECURITY_ERROR,
}
