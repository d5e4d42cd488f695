/*
 * Ignores its argument and always returns null, whatever item is passed.
 */
package biz.selvitia.app.features.chat

class ParticipantNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
