/*
 * Builds outgoing agency-admin requests and parses the server's replies into the same IQ type.
 * Requests come from the companion's query or change, which fill only the private request fields.
 * getIQChildElementBuilder writes those fields as a single empty agency-admin child of query.
 * Provider reads a reply into the public account, operation and audit lists plus paging fields.
 * registerProvider must run before replies in this namespace can be parsed into this type.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Admin -> server agency ledger query / state change.
 *
 * Query (`section="accounts"|"operations"|"audit"`) with a paging `cursor` ("" = first page).
 * State change sets `agent` + `enabled="true"/"false"`. Wire:
 * `<query xmlns='selvitia:agency-admin:1'>
 *    <agency-admin agent='' section='accounts' cursor='' kind='' enabled='false'/></query>`
 */
public class AgencyAdminIq private constructor(
    public val accounts: List<AgencyAccount> = emptyList(),
    public val operations: List<AgencyOperation> = emptyList(),
    public val audit: List<AgencyAudit> = emptyList(),
    /** Next-page cursor from the parsed `<page next=.../>`, or "" if none. */
    public val nextCursor: String = "",
    /** Parsed result: the page reported `size=25`, so there may be more (nextCursor meaningful). */
    public val paged: Boolean = false,
    private val section: String =
        "accounts",
    private val cursor: String = "",
    private val kind: String = "",
    private val agent: String = "",
    private val enabled: Boolean? = null
) : IQ(ELEMENT, NAMESPACE) {

    /**
     * Agent, section, cursor and kind are always written, even when empty.
     */
    override fun getIQChildElementBuilder(xml: IQ.IQChildElementXmlStringBuilder): IQ.IQChildElementXmlStringBuilder {
        // Closes the query start tag so agency-admin is nested inside it.
        xml.rightAngleBracket()
        val b = xml.halfOpenElement("agency-admin")
            .attribute("agent", agent)
            .attribute("section", section)
            .attribute("cursor", cursor)
            .attribute("kind", kind)
        // Only change sets enabled, so query requests carry no enabled attribute; change("a",
        // false) writes enabled="false".
        if (enabled != null) b.attribute("enabled", enabled.toString())
        // The child is self-closing and the builder closes query after it.
        b.closeEmptyElement()
        return xml
    }

    /**
     * Collects rows by element name at any nesting depth, so the order of rows and any wrapper
     * elements do not matter.
     */
    public class Provider : IQProvider<AgencyAdminIq>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): AgencyAdminIq {
            val accounts = mutableListOf<AgencyAccount>()
            val operations = mutableListOf<AgencyOperation>()
            val audit = mutableListOf<AgencyAudit>()
            var nextCursor = ""
            var paged = false
            // Reads events until the IQ element's own end tag, skipping text and unknown elements.
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.START_ELEMENT -> {
                        // paged is true only for size exactly "25": size="24" or a missing size
                        // leaves it false, while nextCursor still takes next. Missing numbers
                        // become 0 via longAttr, and charge-count is narrowed with toInt, which
                        // wraps values beyond Int range.
                        when (parser.name) {
                            "page" -> { nextCursor = attr(parser, "next"); paged = attr(parser, "size") == "25" }
                            "agency-account" -> accounts += AgencyAccount(
                                attr(parser, "agent"), longAttr(parser, "balance"),
                                attr(parser, "enabled") == "true", longAttr(parser, "funded"),
                                longAttr(parser, "charged"), longAttr(parser, "charge-count").toInt()
                            )
                            "agency-operation" -> operations += AgencyOperation(
                                attr(parser, "id"), longAttr(parser, "created-at"), attr(parser, "kind"),
                                attr(parser, "agent"), attr(parser, "customer"),
                                longAttr(parser, "amount"), attr(parser, "actor"), attr(parser, "note")
                            )
                            "agency-audit" -> audit += AgencyAudit(
                                attr(parser, "id"), attr(parser, "actor"), attr(parser, "action"),
                                longAttr(parser, "created-at")
                            )
                        }
                    }
                    // Inner end tags sit deeper than initialDepth, so only the closing tag of the
                    // starting element ends the parse.
                    XmlPullParser.Event.END_ELEMENT ->
                        if (parser.depth == initialDepth) return AgencyAdminIq(accounts, operations, audit, nextCursor, paged)
                    // Truncated input returns the rows gathered so far instead of failing.
                    XmlPullParser.Event.END_DOCUMENT ->
                        return AgencyAdminIq(accounts, operations, audit, nextCursor, paged)
                    else -> {}
                }
            }
        }

        /**
         * The empty namespace selects unprefixed attributes, and an absent attribute reads as "".
         */
        private fun attr(p: XmlPullParser, name: String): String = p.getAttributeValue("", name) ?: ""
        /**
         * Absent or non-numeric values yield 0, so balance="abc" parses as 0.
         */
        private fun longAttr(p: XmlPullParser, name: String): Long = attr(p, name).toLongOrNull() ?: 0L
    }

    public companion object {
        public const val ELEMENT: String = "query"
        public const val NAMESPACE: String = "selvitia:agency-admin:1"
        /**
         * Shared across threads so the provider is added at most once per process.
         */
        private val registered = AtomicBoolean(false)

        public fun registerProvider() {
            // Only the first caller wins the compareAndSet and adds the provider, and later calls
            // do nothing.
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }

        /** Pull request: [section] = "accounts"/"operations"/"audit"; [cursor] = cursor from previous page ("" = first page). */
        public fun query(agent: String = "", section: String = "accounts", cursor: String = "", kind: String = ""): AgencyAdminIq =
            AgencyAdminIq(agent = agent, section = section, cursor = cursor, kind = kind)
        /** Enable/disable a specific agent. */
        public fun change(agent: String, enabled: Boolean): AgencyAdminIq =
            AgencyAdminIq(agent = agent, enabled = enabled)
    }
}
