/*
 * Returns the id unchanged; the trigger value is ignored.
 */
package biz.selvitia.app.features.chat

private class MessageIdPassthrough {

    suspend operator fun invoke(id: Long?, trigger: Int) = id
}
