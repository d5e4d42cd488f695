/*
 * Renders one announcement audit entry as a padded column of text lines: the actor, the action
 * label, the kind label, the detail and the time.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.AnnouncementAuditEntry

import java.text.DateFormat
import java.util.Date

import androidx.compose.material3.Text

@Composable
private fun AuditEntryRow(entry: AnnouncementAuditEntry, dates: DateFormat) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Show only the local part of the actor's JID.
        Text(entry.actor.substringBefore('@'))
        Text(auditActionLabel(entry.action))
        Text(auditKindLabel(entry.kind))
        Text(safeAuditDetail(entry.detail))
        // atSeconds holds seconds but Date expects milliseconds, so it is multiplied by 1000 as a
        // Long; for example, 90 becomes 90000.
        Text(dates.format(Date(entry.atSeconds * 1000L)))
    }
}
