/*
 * Turns a platform room restriction into localized text by its safetyCode: four known codes get
 * their own strings, with minimumBuild or reason filled in for version and device, and any other
 * code gets a generic restriction message.
 */
package biz.selvitia.app.core.ui.components

import android.content.Context
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction

/** Human-readable text for a platform room restriction. */
fun PlatformRoomRestriction.localizedMessage(context: Context): String =
  when (safetyCode) {
    "proof_required" -> context.getString(R.string.safety_denied_proof)
    "version_required" -> context.getString(R.string.safety_denied_version, minimumBuild)
    "device_blocked" -> context.getString(R.string.safety_denied_device, reason)
    "temporarily_unavailable" -> context.getString(R.string.safety_denied_unavailable)
    else ->
      when {
        // For any other code, an empty reason gives the plain restricted text; otherwise the
        // reason is inserted into the variant string.
        reason.isEmpty() -> context.getString(R.string.room_platform_restricted)
        else -> context.getString(R.string.room_platform_restricted_reason, reason)
      }
  }
