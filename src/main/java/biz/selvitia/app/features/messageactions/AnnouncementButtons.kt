/*
 * Checks a list of message actions and serializes them into a JSON array for announcements. Any
 * disallowed input throws: require gives IllegalArgumentException, and error gives
 * IllegalStateException. Each action's id, labels and target are checked, then turned into a kind
 * and target pair plus labels and display attributes. The whole encoded array must fit within a
 * byte limit.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.features.catalog.ServiceCatalog
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate
import java.util.regex.Pattern

object AnnouncementButtons {
  // Rejects blank or overlong labels and labels with control or bidi override characters.
  private fun jsonLabel(value: String): Boolean =
      value.isNotBlank() &&
          value.codePointCount(
              0,
              value.length,
          ) <= 60 &&
          value.none { character ->
            character.isISOControl() ||
                character in
                    Char(
                        0x202A,
                    ) ..
                        Char(
                            0x202E,
                        ) ||
                character in
                    Char(
                        0x2066,
                    ) ..
                        Char(
                            0x2069,
                        )
          }

  fun json(
      buttons: List<MessageAction>,
      host: String,
  ): String {
    // Allows at most 12 buttons and rejects duplicate ids; for example, two actions both with id
    // "ok" give a distinct count of 1 against a list size of 2.
    require(buttons.size <= 12 && buttons.map(MessageAction::id).distinct().size == buttons.size)
    val stateMachine =
        buttons.map { action ->
          require(
              Pattern.matches("[a-zA-Z0-9_-]{1,96}", action.id) &&
                  jsonLabel(action.arabic) &&
                  jsonLabel(action.english),
          )
          // Callback targets are refused with IllegalStateException, not IllegalArgumentException,
          // because error throws the former.
          val target =
              when (val target = action.target) {
                is ActionTarget.Web -> {
                  require(MessageActions.https(target.url))
                  "url" to target.url
                }
                is ActionTarget.Catalog -> {
                  require(ServiceCatalog.validCode(target.code))
                  "catalog" to "${target.kind.wire}:${target.code}"
                }
                is ActionTarget.Page -> "page" to target.page.wire
                is ActionTarget.Room -> {
                  val room = JidCreate.entityBareFrom(target.jid)
                  // The raw string may not contain '/', so a resource part is refused, and the
                  // domain must be exactly conference.<host>; for host h, a room on any other
                  // subdomain of h fails.
                  require(!('/' in target.jid || room.domain.toString() != "conference.$host"))
                  "room" to room.toString()
                }
                is ActionTarget.Callback -> error("announcement_callback_forbidden")
              }
          JSONObject()
              .put("id", action.id)
              .put("kind", target.first)
              .put("target", target.second)
              .put("label_ar", action.arabic)
              .put("label_en", action.english)
              .put("style", action.style.name.lowercase(Locale.ROOT))
              .apply {
                // GRID layout and ROUNDED shape are left out, so these keys appear only for other
                // values; enum constants are singletons, so !== compares correctly.
                if (action.layout !== ActionLayout.GRID) {
                  put("layout", action.layout.name.lowercase(Locale.ROOT))
                }
                if (action.shape !== ActionShape.ROUNDED) {
                  put("shape", action.shape.name.lowercase(Locale.ROOT))
                }
              }
        }
    val encoded = JSONArray(stateMachine).toString()
    // The limit counts UTF-8 bytes, not characters; an Arabic letter takes two bytes, so Arabic
    // labels use up the 8192 bytes faster than ASCII ones.
    require(
        encoded.toByteArray(
            Charsets.UTF_8,
        ).size <= 8192,
    )
    return encoded
  }
}
