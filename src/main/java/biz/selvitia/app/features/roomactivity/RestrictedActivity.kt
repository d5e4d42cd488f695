/*
 * Maps each restricted room activity to its wire string and to a string resource for its displayed
 * label.
 */
package biz.selvitia.app.features.roomactivity

import biz.selvitia.app.R

enum class RestrictedActivity(val wire: String, val label: Int) {
    Drawing("drawing", R.string.draw_title),
    Questions("questions", R.string.room_question_title),
    Relay("relay", R.string.room_relay_title),
    Xo("xo", R.string.xo_title),
    Chess("chess", R.string.chess_title),
    /**
     * The wire value here differs from the constant name.
     */
    Tarneeb("tarneeb41", R.string.card_game_tarneeb41),
    Trix("trix", R.string.card_game_trix),
}
