package biz.selvitia.app.core.util.xmpp

// One agency account row
public data class AgencyAccount(
    val agent: String, val balance: Long, val enabled: Boolean, val funded: Long,
    val charged: Long, val chargeCount: Int
)
