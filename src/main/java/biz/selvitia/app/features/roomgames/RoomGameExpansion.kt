/*
 * Holds one Compose-observable string; assigning it recomposes composables that read it.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class RoomGameExpansion {
    /**
     * Starts as an empty string until first assigned.
     */
    var expanded by mutableStateOf("")
}
