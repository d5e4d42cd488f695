/*
 * Renders three small, stateless Compose pieces: a 20dp replay-entrance icon, a text built from a
 * string resource, and a padded label row that pairs an entrance icon with its caption. Each reads
 * its strings through stringResource, so the text follows the current locale.
 */
package biz.selvitia.app.features.profile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

import unnamed.AudioAdminPolicyHolder
import unnamed.EntranceKindIcon
import unnamed.IconComposable
import unnamed.ReplayEntranceIcon
import unnamed.TextComposable
import unnamed.TypographyLocal

@Composable
fun renderReplayEntrance() {
    // The description comes from a string resource, so screen readers get localized text for this
    // icon.
    IconComposable.render(
        imageVector = ReplayEntranceIcon.vector(),
        contentDescription = stringResource(R.string.profile_replay_entrance),
        modifier = Modifier.size(20.dp)
    )
}

@Composable
fun renderCloseDescription(p: AudioAdminPolicyHolder) {
    // Only the resource string is shown; the parameter plays no part in the output.
    TextComposable.render(
        text = stringResource(R.string.close_cd)
    )
}

@Composable
fun renderEntranceLabel() {
    // Children are centred vertically and spaced 6dp apart inside 10dp by 6dp padding.
    Row(
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // No description is given because the caption text next to the icon already names it.
        IconComposable.render(
            imageVector = EntranceKindIcon.vector(),
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(16.dp)
        )
        // The style is read from TypographyLocal.current, so it follows whatever typography is in
        // scope where this is called.
        TextComposable.render(
            text = stringResource(R.string.distinction_kind_entrance),
            style = TypographyLocal.current.labelStyle
        )
    }
}
