/*
 * A composable lambda object that shows only the part of a JID before '@', so room@host shows
 * room; a string without '@' shows whole.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable

import androidx.compose.material3.Text

private class JidLabel(private val jid: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(jid.substringBefore('@'))
    }
}
