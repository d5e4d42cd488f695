/*
 * Renders one invite candidate row for a lazy list. invoke looks up the candidate string by index
 * and draws a clickable ListItem whose headline and supporting text come from the two private
 * composables below. Clicking anywhere on the row hands that same string to onPickCandidate.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import biz.selvitia.app.util.toUsername

class InviteCandidateItem(
    private val items: List<String>,
    private val onPickCandidate: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws here, before anything is drawn.
        val candidate = items[index]

        ListItem(
            modifier = Modifier.clickable(onClick = { onPickCandidate(candidate) }),
            headlineContent = { InviteCandidateLabel(candidate) },
            supportingContent = { InviteCandidateSupporting(candidate) },
        )
    }
}

/** The candidate's user name, the part of its JID before the domain. */
@Composable
private fun InviteCandidateLabel(candidate: String) {
    Text(candidate.toUsername())
}

/** The candidate's full JID. */
@Composable
private fun InviteCandidateSupporting(candidate: String) {
    Text(candidate)
}
