package biz.selvitia.app.testing

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performTextInput
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R

/**
 * Opens the room [name] of the local MUC service as the user does: the rooms tab's add button, the
 * room's address in its dialog, then [button] (create, or join an existing room); waits for the
 * room's composer. Returns the room's JID.
 */
fun AndroidComposeTestRule<*, MainActivity>.openRoom(name: String, button: Int = R.string.room_create_button): String {
    tap(hasText(activity.getString(R.string.help_rooms_title)) and hasClickAction(), "the rooms tab")
    val add = hasContentDescription(activity.getString(R.string.room_create_button)) and hasClickAction()
    val address = hasSetTextAction() and hasText(activity.getString(R.string.suggested_room_address))
    // The add button does nothing while the tab loads: pressed again until its dialog opens.
    var turns = 0
    awaitWithLooper(what = { "the room's address field among ${shownTexts()}" }) {
        shows(address) || false.also { if (turns++ % 100 == 0) tap(add, "the add button") }
    }
    onNode(address).performTextInput(name)
    tap(hasText(activity.getString(button)) and hasClickAction(), "the dialog's button")
    awaitWithLooper(what = { "the room's menu and composer" }) {
        shows(hasContentDescription(activity.getString(R.string.chat_more_options))) && shows(hasSetTextAction())
    }
    return "$name@${LocalServer.MUC_HOST}"
}
