/*
 * Models where a message action leads as a closed set of variants that callers match exhaustively.
 * Catalog builds its own route, and Callback keeps its token out of toString.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.features.catalog.ServiceCatalog
import biz.selvitia.app.features.catalog.ServiceCatalogKind

sealed interface ActionTarget {
  data class Web(val url: String) : ActionTarget {
    override fun toString(): String = "Web(url=$url)"
  }

  data class Room(val jid: String) : ActionTarget {
    override fun toString(): String = "Room(jid=$jid)"
  }

  data class Page(val page: ActionPage) : ActionTarget

  data class Catalog(
      val kind: ServiceCatalogKind,
      val code: String,
  ) : ActionTarget {
    /**
     * Throws IllegalArgumentException before any route is built when ServiceCatalog.validCode
     * rejects the code.
     */
    fun route(): String {
      require(ServiceCatalog.validCode(code))
      return "catalog-item/${kind.wire}/$code"
    }

    override fun toString(): String = "Catalog(kind=$kind, code=$code)"
  }

  data class Callback(val token: String) : ActionTarget {
    override fun toString(): String = "Callback(token=[redacted])"
  }
}
