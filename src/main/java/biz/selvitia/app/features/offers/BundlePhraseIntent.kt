/*
 * Describes one request to set a phrase on a benefit, checked when built and stored as JSON. parse
 * reads JSON back through the same constructor, so a stored record that fails any check throws
 * instead of loading. args gives the request parameters, and receiptArgs is the same map minus
 * revision.
 */
package biz.selvitia.app.features.offers

import java.text.Normalizer
import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate

data class BundlePhraseIntent(
    val account: String,
    val epoch: String,
    val benefit: String,
    val revision: Long,
    val phrase: String,
    val requestId: String,
) {
    init {
        // account must already be exactly the form JidCreate produces for it, so a differently
        // written address is refused, not rewritten.
        require(JidCreate.entityBareFrom(account).toString() == account && validBundleEpoch(epoch))
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}:[a-zA-Z0-9_-]{1,48}").matches(benefit) && revision in 1..9_007_199_254_740_991L)
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}").matches(requestId))
        // The phrase must already be trimmed and NFC-normalized, so text has to go through
        // normalize before construction.
        require(bundleText(phrase, 80) && phrase == normalize(phrase))
        // Reject angle brackets and invisible direction/BOM marks
        require(phrase.none { it in "<>\u061c\u200e\u200f\ufeff" })
    }

    fun args(): Map<String, String> = mapOf(
        "request-id" to requestId,
        "benefit" to benefit,
        "revision" to revision.toString(),
        "text" to phrase,
    )

    fun receiptArgs(): Map<String, String> = args() - "revision"

    fun json(): String = JSONObject().put("account", account).put("epoch", epoch).put("benefit", benefit).put("revision", revision).put("phrase", phrase).put("request_id", requestId).toString()

    companion object {
        fun normalize(text: String): String = Normalizer.normalize(text.trim(), Normalizer.Form.NFC)

        fun parse(raw: String): BundlePhraseIntent {
            // The limit counts UTF-8 bytes, so Arabic text reaches it in fewer characters than
            // ASCII.
            require(raw.toByteArray(Charsets.UTF_8).size <= 4096)
            val o = JSONObject(raw)
            o.exactKeys("account", "epoch", "benefit", "revision", "phrase", "request_id")
            return BundlePhraseIntent(o.strictString("account"), o.strictString("epoch"), o.strictString("benefit"), o.strictLong("revision"), o.strictString("phrase"), o.strictString("request_id"))
        }
    }
}
