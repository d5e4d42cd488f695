/*
 * Outcome of preparing an encryption session, held in a binding's status.
 */
package biz.selvitia.app.features.security.account

enum class EncryptionSessionStatus {
    NOT_CONFIGURED,
    READY,
    KEY_SYNC_REQUIRED,
    NEEDS_ATTENTION,
}
