package biz.selvitia.app.core.util.xmpp

/** One month of sales: count plus gross, refunded and net amounts. */
data class SuggestionSalesMonth(val month: String, val count: Long, val grossStc: Long, val refundedStc: Long, val netStc: Long)
