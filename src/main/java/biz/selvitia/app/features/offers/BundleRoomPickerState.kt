/*
 * Compose state holders for a paged room picker; each field is observable snapshot state, so
 * writes recompose readers, and a new instance starts with no page, selection or cursor.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class BundleRoomPickerState {
    var page by mutableStateOf<BundleGiftRooms?>(null)
    var selected by mutableStateOf<BundleGiftRoom?>(null)
    var busy by mutableStateOf(false)
    var failed by mutableStateOf(false)
    var cursor by mutableStateOf("")
    var previous by mutableStateOf(emptyList<String>())
    var generation by mutableIntStateOf(0)
}
