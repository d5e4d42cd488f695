/*
 * Names the three phases that an EncryptedOutboxEntry stores in its phase column.
 */
package biz.selvitia.app.features.security.outbox

enum class EncryptedOutboxPhase { STAGED, PREPARED, DISPATCHED }
