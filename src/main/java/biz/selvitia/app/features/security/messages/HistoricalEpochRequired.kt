/*
 * An IllegalStateException subtype that carries an epoch number.
 */
package biz.selvitia.app.features.security.messages

/**
 * The message is constant, so the epoch can be read only from the field.
 */
class HistoricalEpochRequired(val epoch: Long) : IllegalStateException(
    "encryption_history_required"
)
