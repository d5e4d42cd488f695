/*
 * Formats a computer seat's display name from its number using the card_game_computer_number
 * string resource.
 */
package biz.selvitia.app.features.cardgames

import android.content.Context

import biz.selvitia.app.R

internal class CardSeatComputerName(
    private val context: Context
) : (Int) -> String {
    override fun invoke(number: Int): String =
        context.getString(R.string.card_game_computer_number, number)
}
