package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable

/**
 * Emits no UI, so the grid shows nothing when empty.
 */
@Composable
fun serviceGridEmptyContent() {
}
