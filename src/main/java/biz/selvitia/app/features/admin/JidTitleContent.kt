package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import unnamed.v76

/**
 * A JID without '@' is shown whole, since substringBefore then returns it unchanged.
 */
internal class JidTitleContent(
    private val jid: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Show only the local part of the JID (before @domain)
        v76.b(
            text = jid.substringBefore('@'),
        )
    }
}
