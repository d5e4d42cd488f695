package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.features.xo.formatXoTime

/**
 * XO record card. It differs from ChessRecordContent only in its title, so keep the two layouts in
 * step.
 */
private class XoRecordContent(
    private val record: XoRecord,
) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Text(
                text = stringResource(R.string.xo_title),
            )
            Text(
                text = record.get("room").substringBefore('@'),
            )
            // The "expires-at" key and formatter are shared with the chess card.
            Text(
                text = stringResource(
                    R.string.xo_expiry,
                    formatXoTime(record.number("expires-at")),
                ),
            )
        }
    }
}
