/*
 * Holds navigation buttons bound to one host and converts them to and from a plain map of strings
 * and lists. Both directions apply the rules of announcement JSON: create checks that the host is
 * a bare domain and runs the buttons through AnnouncementButtons.json. parse checks exact key
 * sets, rebuilds each button and then goes through create. record writes every attribute,
 * including default layout and shape, using the key names and value forms that parse reads.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.features.catalog.ServiceCatalogKind
import java.util.Locale
import org.jxmpp.jid.impl.JidCreate

class EncryptedNavigationActions
private constructor(
    val host: String,
    buttons: List<MessageAction>,
) {
  // toList makes a copy, so later changes to the caller's list do not alter these buttons.
  val buttons = buttons.toList()

  // Keeps the host and button contents out of string output.
  override fun toString(): String = "EncryptedNavigationActions([redacted])"

  fun record(): Map<
      String,
      Any,
  > =
      mapOf(
          "host" to host,
          "buttons" to
              buttons.map { action ->
                val target =
                    when (val target = action.target) {
                      is ActionTarget.Web -> "url" to target.url
                      is ActionTarget.Room -> "room" to target.jid
                      is ActionTarget.Page -> "page" to target.page.wire
                      is ActionTarget.Catalog ->
                          "catalog" to "${target.kind.wire}:${target.code}"
                      is ActionTarget.Callback -> error("encrypted_callback_forbidden")
                    }
                mapOf(
                    "id" to action.id,
                    "kind" to target.first,
                    "target" to target.second,
                    "ar" to action.arabic,
                    "en" to action.english,
                    "style" to action.style.name.lowercase(Locale.ROOT),
                    "layout" to action.layout.name.lowercase(Locale.ROOT),
                    "shape" to action.shape.name.lowercase(Locale.ROOT),
                )
              },
      )

  fun requireHost(expected: String) {
    require(host == expected)
  }

  companion object {
    fun create(
        host: String,
        buttons: List<MessageAction>,
    ): EncryptedNavigationActions {
      // 253 characters is the length limit of a DNS name; an '@' or '/' would mark a local part or
      // a resource rather than a bare domain.
      require(host.length in 1..253 && '@' !in host && '/' !in host)
      // Requires the host to equal its own parsed domain form, so any value that JidCreate would
      // rewrite is refused.
      require(JidCreate.domainBareFrom(host).toString() == host)
      require(buttons.isNotEmpty())
      // Validates the buttons; throws when any of them is not allowed.
      AnnouncementButtons.json(buttons, host)
      return EncryptedNavigationActions(
          host,
          buttons,
      )
    }

    fun parse(
        value: Any,
        expectedHost: String,
    ): EncryptedNavigationActions {
      // These casts are unchecked: input that is not a map, or a list where one is expected,
      // throws at the cast instead of being skipped.
      val payload = value as Map<*, *>
      // Keys must match exactly, so an extra or missing key fails, and the stored host must equal
      // expectedHost.
      require(
          payload.keys ==
              setOf(
                  "host",
                  "buttons",
              ) &&
              payload["host"] == expectedHost,
      )
      val encodedButtons =
          payload[
              "buttons",
          ] as List<*>
      // Refuses an empty list or one with more than 12 buttons before any button is decoded.
      require(encodedButtons.size in 1..12)
      // Passing the result through create reruns the host and button checks, so parsed data meets
      // the same rules as newly built actions.
      return create(
          expectedHost,
          encodedButtons.map { item ->
            val button = item as Map<*, *>
            // Every button map needs exactly these eight keys, the same names that record writes.
            require(
                button.keys ==
                    setOf(
                        "id",
                        "kind",
                        "target",
                        "ar",
                        "en",
                        "style",
                        "layout",
                        "shape",
                    ),
            )
            val target = button["target"] as String
            // Each entries.single lookup throws when no entry matches, so an unknown page, kind,
            // style, layout or shape value fails; an unknown kind string throws
            // IllegalStateException.
            val actionTarget =
                when (button["kind"]) {
                  "url" -> ActionTarget.Web(target)
                  "room" -> ActionTarget.Room(target)
                  "page" ->
                      ActionTarget.Page(
                          ActionPage.entries.single {
                            it.wire == target
                          },
                      )
                  "catalog" -> {
                    // A target "k:c" splits into kind wire k and code c; a code containing ':'
                    // gives more than two parts and is refused.
                    val parts = target.split(':')
                    require(parts.size == 2)
                    ActionTarget.Catalog(
                        ServiceCatalogKind.entries.single { it.wire == parts[0] },
                        parts[1],
                    )
                  }
                  else -> error("encrypted_navigation_kind_invalid")
                }
            MessageAction(
                button["id"] as String,
                button["ar"] as String,
                button["en"] as String,
                ActionStyle.entries.single {
                  it.name.lowercase(
                      Locale.ROOT,
                  ) ==
                      button["style"]
                },
                actionTarget,
                ActionLayout.entries.single {
                  it.name.lowercase(
                      Locale.ROOT,
                  ) ==
                      button["layout"]
                },
                ActionShape.entries.single {
                  it.name.lowercase(
                      Locale.ROOT,
                  ) ==
                      button["shape"]
                },
            )
          },
      )
    }
  }
}
