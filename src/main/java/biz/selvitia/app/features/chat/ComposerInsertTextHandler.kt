/*
 * Turns inserted text into one line, appends it to the view model's draft and bumps a focus
 * counter for the composer.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableIntState

/** Appends cleaned text to the composer draft and returns focus to the composer. */
internal class ComposerInsertTextHandler(
    private val viewModel: ChatViewModel,
    private val composerFocusToken: MutableIntState
) : (String) -> Unit {
    override fun invoke(text: String) {
        val cleanText = text.replace(Regex("[\\r\\n\\t]+"), " ").trim()
        if (cleanText.isNotEmpty()) {
            val currentDraft = viewModel.messageText
            // Draft "hi" plus "there" becomes "hi there "; the trailing space means the next
            // insert needs no separator.
            val separator = if (currentDraft.isEmpty() || currentDraft.last().isWhitespace()) "" else " "
            viewModel.onTextChanged("$currentDraft$separator$cleanText ")
            composerFocusToken.intValue += 1
        }
    }
}
