/*
 * Renders a chess record as a padded vertical stack of three texts: a fixed chess title, the
 * record's room, and an expiry line. The room and expiry values are read from the XoRecord each
 * time `invoke` composes.
 */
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

private class ChessRecordContent(
    private val record: XoRecord,
) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Text(
                text = stringResource(R.string.chess_title),
            )
            Text(
                text = record.get("room").substringBefore('@'),
            )
            Text(
                text = stringResource(
                    R.string.xo_expiry,
                    formatXoTime(record.number("expires-at")),
                ),
            )
        }
    }
}
