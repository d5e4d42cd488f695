/*
 * Shows the summary's actor as text, cut before its first '@' so only the part before it appears.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.AnnouncementMonthlySummary

@Composable
internal fun AnnouncementActorLine(total: AnnouncementMonthlySummary) {
    Text(total.actor.substringBefore('@'))
}
