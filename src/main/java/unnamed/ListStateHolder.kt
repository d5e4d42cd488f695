/*
 * Holds an observable nullable list that starts out empty.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ListStateHolder {
    val list: MutableState<List<Any?>?> = mutableStateOf(emptyList())
}
