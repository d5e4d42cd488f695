/*
 * Renders distinction products as lazy-list rows of toggle buttons. Each button shows the
 * product's name, its availability and pending state, any limits and a description. The selection
 * lives in MutableState objects owned by the caller, so this code only reads and writes them.
 * Tapping a product clears error and sceneStudio, then selects that product, or deselects it if it
 * is already selected. The pending label comes from xmppManager.resources, while every other
 * string here is a fixed literal.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager
import androidx.compose.material3.Button

// Each row of products shares the width equally; a row holding a single
// product is padded with an empty cell of the same weight.
internal fun LazyListScope.distinctionProductRows(
    rows: List<List<DistinctionProduct>>,
    error: MutableState<String?>,
    sceneStudio: MutableState<String?>,
    selectedProduct: MutableState<DistinctionProduct?>,
    xmppManager: XmppManager
) {
    // Emits one lazy item per inner list, not per product, so the caller decides how products are
    // grouped into rows. An empty inner list still gives an empty Row.
    items(rows) { row ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Selection is matched by id, not by object equality, so a rebuilt product with the
            // same id still toggles off. Each cell is at least 178dp wide, so a two-product row
            // asks for at least 366dp once the 10dp gap is counted.
            row.forEach { product ->
                Button(
                    onClick = {
                        error.value = null
                        sceneStudio.value = null
                        selectedProduct.value =
                            if (selectedProduct.value?.id == product.id) null else product
                    },
                    modifier =
                        Modifier
                            .weight(1f, fill = true)
                            .widthIn(min = 178.dp),
                    content = {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Falls back to the id when the name is blank, so a button never shows
                            // an empty title.
                            Text(
                                text = product.name.ifBlank { product.id }
                            )
                            // The availability word always appears. For example, an enabled and
                            // pending product shows the available word, then " • ", then the
                            // pending label, while a product that is not pending shows the word
                            // alone.
                            Text(
                                text =
                                listOfNotNull(
                                        if (product.enabled) "موجود الآن" else "غير متاح",
                                        if (product.pending) {
                                            xmppManager.resources
                                                .distinctionPendingLabel
                                        } else {
                                            // listOfNotNull drops this null, which keeps a
                                            // trailing separator out of the text.
                                            null
                                        }
                                    )
                                    .joinToString(" • ")
                            )
                            // Each limit line is written only when its value is non-null, and each
                            // ends in a newline so the description always comes last.
                            Text(
                                text =
                                buildString {
                                    product.messageLimit?.let {
                                        append("حد الرسائل: ")
                                        append(it)
                                        append("\n")
                                    }
                                    product.postLimit?.let {
                                        append("حد النشر: ")
                                        append(it)
                                        append("\n")
                                    }
                                    // A blank description is replaced by a fixed placeholder, so
                                    // this block is never empty.
                                    append(
                                        product.description.ifBlank {
                                            "لا يوجد وصف مضاف لهذا التصنيف."
                                        }
                                    )
                                }
                            )
                        }
                    }
                )
            }
            // Rows of three or more products get no spacer and divide the width among all their
            // cells.
            if (row.size == 1) {
                Spacer(
                    modifier =
                        Modifier
                            .weight(1f, fill = true)
                )
            }
        }
    }
}
