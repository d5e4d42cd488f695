/*
 * Shows a choice's text up to its first '@', or all of it without one.
 */
package biz.selvitia.app.features.offers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun ChoiceLabel(choice: String) {
    Text(choice.substringBefore('@'))
}
