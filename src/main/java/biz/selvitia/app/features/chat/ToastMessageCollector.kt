/*
 * Shows each emitted string resource id as a short toast in the given context.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ToastMessageCollector(
    private val context: Context
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
