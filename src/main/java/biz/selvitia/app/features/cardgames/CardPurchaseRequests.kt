/*
 * Keeps one id per account, game and room in a map read and written through the given functions;
 * request reuses a stored id and beginNew removes it.
 */
package biz.selvitia.app.features.cardgames

internal class CardPurchaseRequests(
    private val read: () -> Map<String, String>,
    private val write: (Map<String, String>) -> Unit,
    private val createId: () -> String,
) {
    fun request(account: String, game: CardGame, room: String): String {
        val key = key(account, game, room)
        val current = read().toMutableMap()
        // A stored id returns without writing.
        current[key]?.let { return it }
        // A new key beyond 64 stored entries throws IllegalArgumentException.
        require(current.size < 64)
        val value = createId()
        current[key] = value
        write(current)
        return value
    }

    fun beginNew(account: String, game: CardGame, room: String) =
        write(read().toMutableMap().apply { remove(key(account, game, room)) })

    private fun key(account: String, game: CardGame, room: String) =
        listOf(account, game.id, room).joinToString("\u0000")
}
