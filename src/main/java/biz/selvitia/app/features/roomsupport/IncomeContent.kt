/*
 * Renders the body of one income entry as a padded column. The owner's username appears in bold,
 * followed by the owner income, platform income and available balance. Each amount is passed as a
 * format argument into its string resource.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SupportIncome
import biz.selvitia.app.util.toUsername
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text

internal class IncomeContent(
    private val income: SupportIncome,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Arrangement.Top adds no spacing, so these lines sit directly under one another, unlike
        // the 4dp gaps in the settlement card.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = income.owner.toUsername(), fontWeight = FontWeight.Bold)
            // How the amount is shown depends on the format placeholder in the resource, not on
            // this code.
            Text(text = stringResource(R.string.room_support_owner_income, income.ownerAmount))
            Text(
                text = stringResource(
                    R.string.room_support_platform_income,
                    income.platformAmount,
                ),
            )
            Text(
                text = stringResource(
                    R.string.room_support_available_earnings,
                    income.balance,
                ),
            )
        }
    }
}
