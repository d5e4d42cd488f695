/*
 * Renders the XoRecord at a list index as an XoRecordRow inside a full-width ButtonChipsRow, with
 * no shape given.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.XoRecord
import unnamed.ButtonChipsRow
import androidx.compose.foundation.lazy.LazyItemScope

private class XoRecordItem4(
    private val items: List<XoRecord>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items makes get throw IndexOutOfBoundsException.
        val r = (items).get(index)
        ButtonChipsRow(
            modifier = Modifier.fillMaxWidth(),
            first = {
                XoRecordRow(r = r)
            },
        )
    }
}
