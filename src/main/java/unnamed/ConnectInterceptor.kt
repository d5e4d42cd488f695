/*
 * Opens a connection for the chain's exchange, wraps the resulting codec in an hd1 and continues
 * the chain with it. If the exchange's p flag is set, it calls q12.t with "Canceled" and returns
 * null instead.
 */
package unnamed

import java.io.IOException

object ConnectInterceptor : zn2 {
  override fun a(chain: ou4): h05? {
    val exchange = chain.a
    // Any method other than GET asks the finder for extensive health checks.
    val doExtensiveHealthChecks = chain.e.b != "GET"
    synchronized(exchange) {
      check(exchange.n) { "released" }
      check(!exchange.m)
      check(!exchange.l)
    }

    val exchangeFinder = exchange.h
    val address = exchange.a
    val codec: pw1 = try {
      exchangeFinder.a(address.f, chain.f, doExtensiveHealthChecks, chain.g, chain.h)
        .k(address, chain)
    } catch (e: g85) {
      exchangeFinder.b(e.b)
      throw e
    } catch (e: IOException) {
      exchangeFinder.b(e)
      throw g85(e)
    }
    val result = hd1(exchange, exchangeFinder, codec)
    exchange.k = result
    exchange.q = result
    // l and m are set under the same lock the checks above use, so a second pass on this exchange
    // fails those checks.
    synchronized(exchange) {
      exchange.l = true
      exchange.m = true
    }
    if (!exchange.p) {
      return ou4.a(chain, 0, result, null, 61).b(chain.e)
    }
    q12.t("Canceled")
    return null
  }
}
