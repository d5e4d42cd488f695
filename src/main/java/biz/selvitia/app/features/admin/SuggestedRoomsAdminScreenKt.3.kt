package biz.selvitia.app.features.admin

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.launch

// Reloads rooms and access rules from the server; owners also get style and pricing.
internal fun refresh(
  scope: kotlinx.coroutines.CoroutineScope,
  isOwner: Boolean,
  loading: androidx.compose.runtime.MutableState<Boolean>,
  error: androidx.compose.runtime.MutableState<Boolean>,
  accessLoadFailed: androidx.compose.runtime.MutableState<Boolean>,
  ownerLoadFailed: androidx.compose.runtime.MutableState<Boolean>,
  manager: XmppManager,
  rooms: androidx.compose.runtime.MutableState<List<SuggestedRoom>>,
  access: androidx.compose.runtime.MutableState<SuggestionAccess>,
  currentStyle: androidx.compose.runtime.MutableState<SuggestionStyle?>,
  stylePalette: androidx.compose.runtime.MutableState<String>,
  styleDensity: androidx.compose.runtime.MutableState<String>,
  styleMotion: androidx.compose.runtime.MutableState<String>,
  currentPricing: androidx.compose.runtime.MutableState<SuggestionPricing?>,
  priceCommunicate: androidx.compose.runtime.MutableState<String>,
  priceJoined: androidx.compose.runtime.MutableState<String>,
  priceSaved: androidx.compose.runtime.MutableState<String>,
  priceDiscovered: androidx.compose.runtime.MutableState<String>
) {
  // All four flags are reset first, so a failure from an earlier refresh doesn't linger after a
  // successful retry.
  scope.launch {
    loading.value = true
    error.value = false
    accessLoadFailed.value = false
    ownerLoadFailed.value = false
    // On failure the previous room list stays in place; only the error flag marks it as stale.
    runCatching { manager.suggestedRoomsRequest(SuggestedRoomsIq.query()).rooms }
      .onSuccess { rooms.value = it }
      .onFailure { error.value = true }
    // Access is requested even when the room query failed, and it has its own failure flag.
    runCatching { manager.suggestedRoomsRequest(SuggestedRoomsIq.access()).access }
      .onSuccess { access.value = it }
      .onFailure { accessLoadFailed.value = true }
    // loading must be cleared before the early return, or non-owners would see it stuck on.
    if (!isOwner) {
      loading.value = false
      return@launch
    }
    // Style and pricing share one failure path: if the style request throws, pricing is not
    // requested. A null style or pricing leaves its editable fields unchanged.
    runCatching {
      manager.suggestedRoomsRequest(SuggestedRoomsIq.style()).style?.let {
        currentStyle.value = it
        stylePalette.value = it.palette
        styleDensity.value = it.density
        styleMotion.value = it.motion
      }
      manager.suggestedRoomsRequest(SuggestedRoomsIq.pricing()).pricing?.let {
        currentPricing.value = it
        // Prices become strings to fill the editable price fields.
        priceCommunicate.value = it.communicateStc.toString()
        priceJoined.value = it.joinedStc.toString()
        priceSaved.value = it.savedStc.toString()
        priceDiscovered.value = it.discoveredStc.toString()
      }
    }.onFailure { ownerLoadFailed.value = true }
    loading.value = false
  }
}

/**
 * Any unrecognised kind, including "message-room", maps to the message-room label.
 */
private fun accessLabel(kind: String): Int {
  return when (kind) {
    "allow-room" -> R.string.suggestion_access_allow_room
    "allow-user" -> R.string.suggestion_access_allow_user
    "message-user" -> R.string.suggestion_access_message_user
    "block-room" -> R.string.suggestion_access_block_room
    "block-user" -> R.string.suggestion_access_block_user
    else -> R.string.suggestion_access_message_room
  }
}

/**
 * Uses the same kinds and fallback as accessLabel, so a label and its help text always match.
 */
private fun accessDescription(kind: String): Int {
  return when (kind) {
    "allow-room" -> R.string.suggestion_access_allow_room_help
    "allow-user" -> R.string.suggestion_access_allow_user_help
    "message-user" -> R.string.suggestion_access_message_user_help
    "block-room" -> R.string.suggestion_access_block_room_help
    "block-user" -> R.string.suggestion_access_block_user_help
    else -> R.string.suggestion_access_message_room_help
  }
}
