/*
 * Cursor paging state: next pushes the current cursor onto a history capped at 100 entries, and
 * back pops the most recent one.
 */
package biz.selvitia.app.features.admin

data class RestrictionPagePosition(val cursor: String = "", val previous: List<String> = emptyList(), val number: Int = 1) {
    fun back(): RestrictionPagePosition = if (previous.isEmpty()) this else copy(cursor = previous.last(), previous = previous.dropLast(1), number = number - 1)
    fun next(token: String): RestrictionPagePosition = copy(cursor = token, previous = (previous + cursor).takeLast(100), number = number + 1)
}
