/*
 * Creates a drawer state that can only open while the hosting lifecycle is at least RESUMED. It
 * also settles any unfinished movement when the lifecycle stops. The lifecycle state is collected
 * as Compose state, and a lifecycle observer does the settling.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import kotlinx.coroutines.launch

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

@Composable
fun rememberRoomOccupantsDrawerState(title: String): DrawerState {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    // rememberUpdatedState lets the confirm lambda, which is captured once inside remember, read
    // the current resumed flag.
    val isResumed by rememberUpdatedState(lifecycleState >= Lifecycle.State.RESUMED)
    val coroutineScope = rememberCoroutineScope()
    // Keyed on title, so a new title gives a fresh, closed drawer.
    val drawerState = remember(title) {
        DrawerState(
            initialValue = DrawerValue.Closed,
            // Closing is always allowed; other changes only while resumed.
            confirmStateChange = { drawerValue ->
                drawerValue == DrawerValue.Closed || isResumed
            },
        )
    }

    // Re-registers when the owner or drawer changes, and onDispose removes the previous observer.
    DisposableEffect(lifecycleOwner, drawerState) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // snapTo suspends, so it runs in the composition's scope, which is cancelled when
                // this leaves composition.
                coroutineScope.launch {
                    // Settles a drawer left mid-drag at the value it was heading to.
                    drawerState.snapTo(drawerState.targetValue)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    return drawerState
}
