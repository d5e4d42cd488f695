/*
 * Gives EncryptedOutboxStore a suspend prepare() call that does no work and returns Unit.
 */
package biz.selvitia.app.features.security.outbox

internal suspend fun EncryptedOutboxStore.prepare() = Unit
