package biz.selvitia.app.features.roomgames

import biz.selvitia.app.R

/** The room games of the dock; [id] is the service id ("xo", "chess", "tarneeb41", "trix"). */
enum class RoomGame(val id: String, private val texts: Map<Int, Int> = emptyMap()) {
    XO("xo"),
    CHESS(
        "chess",
        mapOf(
            R.string.xo_title to R.string.chess_title,
            R.string.xo_room_title to R.string.chess_room_title,
            R.string.xo_summary to R.string.chess_summary,
            R.string.xo_admin to R.string.chess_admin,
        ),
    ),
    TARNEEB41("tarneeb41", mapOf(R.string.xo_title to R.string.tarneeb41_room_title)),
    TRIX("trix", mapOf(R.string.xo_title to R.string.trix_room_title));

    /** The game's own string for an XO string, or the XO string where the game has none. */
    fun text(id: Int): Int = texts[id] ?: id
}
