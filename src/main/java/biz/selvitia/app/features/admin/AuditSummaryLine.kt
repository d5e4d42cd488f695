/*
 * Shows one monthly audit total as a single line of text built from a string resource.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AnnouncementMonthlySummary

import androidx.compose.material3.Text

@Composable
private fun AuditSummaryLine(total: AnnouncementMonthlySummary) {
    Text(
        stringResource(
            R.string.suggested_audit_summary,
            "${auditActionLabel(total.action)} · ${auditKindLabel(total.kind)}",
            total.count,
        ),
    )
}
