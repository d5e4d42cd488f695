/*
 * Renders one entry of a lazy list of room offers, looked up by index in the list the class was
 * built with. roomOfferLabel gets only the offer, while roomOfferClick also gets the revision
 * counter and every form-field, audience and active state holder, so every button works on the
 * same form state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.xmpp.RoomOffer
import androidx.compose.material3.Button

// Item content for the room offer list: one full-width button per offer.
// The click handler is remembered per offer.
internal class RoomOfferItemContent(
    private val items: List<RoomOffer>,
    private val revision: MutableState<Int>,
    private val code: MutableState<String>,
    private val arabic: MutableState<String>,
    private val english: MutableState<String>,
    private val price: MutableState<String>,
    private val roomDays: MutableState<String>,
    private val memberDays: MutableState<String>,
    private val invitePackage: MutableState<String>,
    private val inviteCount: MutableState<String>,
    private val startsAt: MutableState<String>,
    private val endsAt: MutableState<String>,
    private val audience: MutableState<RoomOfferAudience>,
    private val active: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        Button(
            onClick = remember(item) {
                // Keyed on the offer only: the handler is rebuilt when a different offer sits at
                // this index, not when a holder's value changes.
                roomOfferClick(item, revision, code, arabic, english, price, roomDays, memberDays, invitePackage, inviteCount, startsAt, endsAt, audience, active)
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            roomOfferLabel(item)
        }
    }
}
