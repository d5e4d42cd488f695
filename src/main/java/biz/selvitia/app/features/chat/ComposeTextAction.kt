/*
 * Appends picked text to the chat draft as a new word and bumps a counter so the composer takes
 * focus again.
 */
package biz.selvitia.app.features.chat

import kotlin.text.Regex

class ComposeTextAction(
private val viewModel: ChatViewModel,
private val composerFocusToken: androidx.compose.runtime.MutableIntState
) : (String) -> Unit {
    override fun invoke(text: String) {
        val normalized = text
            .replace(Regex("[\\r\\n\\t]+"), " ")
            .trim()
        if (normalized.isNotEmpty()) {
            val current = viewModel.messageText
            // Each run of CR, LF or tab becomes one space before trimming, so draft "hi" plus
            // "a\n\tb" gives "hi a b ". The trailing space readies the next word, and blank input
            // changes nothing.
            val prefix = if (current.isEmpty() || current.last().isWhitespace()) "" else " "
            viewModel.onTextChanged("$current$prefix$normalized ")
            // Bumping the token asks the composer to take focus again
            composerFocusToken.intValue = composerFocusToken.intValue + 1
        }
    }
}
