/*
 * Reloads a contact's identity every 30 seconds until cancelled, and pushes its effects and call
 * availability into Compose state.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.PlatformIdentity
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.delay

internal suspend fun pollContactIdentity(
    loadIdentity: suspend (String) -> PlatformIdentity?,
    contact: Contact,
    callClient: MutableState<Boolean>,
    distinctionEffects: MutableState<List<DistinctionEffect>>,
) {
    // Reset before the first suspending load, so no earlier true shows while it runs.
    callClient.value = false
    var platformIdentity = loadIdentity(contact.jidString)
    while (true) {
        // A null result leaves the previous effects in place.
        platformIdentity?.let { i ->
            distinctionEffects.value = i.effects
        }
        callClient.value = platformIdentity?.callClient == true && platformIdentity?.callAllowed == true
        delay(30_000)
        platformIdentity = loadIdentity(contact.jidString)
    }
}
