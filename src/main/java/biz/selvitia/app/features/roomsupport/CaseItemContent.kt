/*
 * Renders one support case as a card for an indexed list. The caller invokes it with a position,
 * and it picks that case from items. The card shows the room, reporter, description, status label
 * and category label. While the case is open it also shows a button whose click handler is built
 * from the case and the caseTarget state shared by every row.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportCase
import biz.selvitia.app.util.toUsername
import androidx.compose.material3.Card
import unnamed.ButtonComposables
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text

internal class CaseItemContent(
    private val items: List<SupportCase>,
    private val caseTarget: MutableState<String?>,
) : Function4<ColumnScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: ColumnScope, index: Int, composer: Composer, changed: Int) {
        // The index must be valid for items, because there is no bounds check and an out-of-range
        // index throws.
        val sc = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = toUsername(sc.room),
                        fontWeight = FontWeight.Bold,
                    )
                    Text(text = toUsername(sc.reporter))
                    Text(text = sc.description)
                    // Only the exact status "resolved" gets the resolved label; any other value,
                    // such as "closed" or an empty string, shows the open label.
                    Text(
                        text = stringResource(
                            if (sc.status == "resolved") R.string.room_support_case_resolved else R.string.room_support_case_open,
                        ),
                    )
                    // Only the exact category "violation" gets its own label; every other category
                    // falls back to the complaint label.
                    Text(
                        text = stringResource(
                            if (sc.category == "violation") R.string.room_support_violation else R.string.room_support_complaint,
                        ),
                    )
                    // This check needs exactly "open", so a status such as "pending" shows the
                    // open label above but no button.
                    if (sc.status == "open") {
                        // The handler is remembered with sc as the key, so it is rebuilt when the
                        // case at this index changes. caseTarget is a constructor field and stays
                        // the same for the instance.
                        ButtonComposables.Button(
                            onClick = remember(sc) { ResolveCaseAction(sc, caseTarget) },
                            content = ComposableSingletonsRoomSupportAdminSectionScreenKt.lambda1351178928app,
                        )
                    }
                }
            },
        )
    }
}
