/*
 * Orders encrypted events by epoch, then sequence, then eventId as a text tiebreak; (1, 9, "b")
 * sorts before (2, 0, "a").
 */
package biz.selvitia.app.features.security.messages

data class EncryptedEventOrder(val epoch: Long, val sequence: Long, val eventId: String) : Comparable<EncryptedEventOrder> {
    override fun compareTo(other: EncryptedEventOrder): Int = compareValuesBy(this, other, EncryptedEventOrder::epoch, EncryptedEventOrder::sequence, EncryptedEventOrder::eventId)
}
