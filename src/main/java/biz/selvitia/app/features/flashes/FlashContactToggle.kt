package biz.selvitia.app.features.flashes

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.roster.model.Contact

// Adds the contact's JID to the chosen set, or removes it if it is already there.
private class FlashContactToggle(
    private val contact: Contact,
    private val chosenState: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        val current = chosenState.value
        val next = if (contact.jidString in current) {
            current - contact.jidString
        } else {
            current + contact.jidString
        }
        // A new set is assigned instead of changing the old one in place, so the state always gets
        // a changed value. Toggling twice restores the original set.
        chosenState.value = next
    }
}
