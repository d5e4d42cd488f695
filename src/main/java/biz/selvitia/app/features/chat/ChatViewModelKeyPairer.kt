/*
 * Pairs an owner string with a stamp, owner first.
 */
package biz.selvitia.app.features.chat

private class ChatViewModelKeyPairer {

    suspend operator fun invoke(owner: String, stamp: Long): Pair<String, Long> = owner to stamp
}
