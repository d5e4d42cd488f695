/*
 * Declares an IllegalStateException subtype with one fixed message code.
 */
package biz.selvitia.app.features.security.outbox

internal class DispatchedEpochChanged : IllegalStateException("encryption_outbox_dispatched_epoch_changed")
