/*
 * Declares a suspending lookup that produces an Offset from layout coordinates and a provider.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

interface SuspendPositionCallback {
    suspend fun awaitPosition(coordinates: LayoutCoordinates, provider: () -> Any?): Offset
}
