/*
 * Builds and parses the IQ query element in the selvitia:roles:1 namespace. The companion's
 * factories make three request shapes: a plain query, a query wrapping an empty self child, or a
 * set-manager update, and getIQChildElementBuilder chooses among them from update and selfQuery.
 * Provider turns a response into a list of managers plus at most one access element.
 * registerProvider must run before Smack can route such responses to Provider.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The constructor is private, so instances come only from the companion factories or Provider;
 * requests leave managers and access empty, while parsed results leave update, baseline and
 * selfQuery unset.
 */
internal class PlatformRolesIq private constructor(
    val managers: List<PlatformManager> = emptyList(),
    private val update: PlatformManager? = null,
    private val baseline: PlatformManager? = null,
    private val selfQuery: Boolean = false,
    val access: PlatformAccess? = null
) : IQ(ELEMENT, NAMESPACE) {

    /**
     * When update is null, the element is either self-closing or wraps one empty self child. When
     * update is set, the element holds one set-manager child carrying user, expected-revision and
     * the chosen role attributes.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        update ?: run {
            if (selfQuery) {
                xml.rightAngleBracket()
                xml.halfOpenElement("self").closeEmptyElement()
                return xml
            }
            xml.setEmptyElement()
            return xml
        }
        xml.rightAngleBracket()
        xml.halfOpenElement(SET_MANAGER)
            .attribute("user", update.jid)
            .attribute("expected-revision", update.revision.toString())
        // Only roles whose flag differs from baseline are written, and with no baseline every role
        // passes this first filter. Example: baseline admin=false, muc=true and update admin=true,
        // muc=true writes just admin="true". Attributes follow PlatformRole entry order.
        PlatformRole.entries
            .filter { role -> baseline == null || role.enabled(update) != role.enabled(baseline) }
            // protected-room-entry is only sent when it is or was enabled, or for an existing manager without baseline
            .filter { role ->
                role != PlatformRole.PROTECTED_ROOM_ENTRY ||
                    update.protectedRoomEntry ||
                    baseline?.protectedRoomEntry == true ||
                    (baseline == null && update.revision > 0L)
            }
            .forEach { role -> xml.attribute(role.attribute, role.enabled(update).toString()) }
        xml.closeEmptyElement()
        return xml
    }

    /**
     * Pull-parses from the query start tag until its end tag at initialDepth and reads only direct
     * children in the namespace, so deeper or foreign elements are skipped.
     */
    class Provider : IQProvider<PlatformRolesIq>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): PlatformRolesIq {
            val managers = mutableListOf<PlatformManager>()
            var access: PlatformAccess? = null
            while (true) {
                when (parser.next()) {
                    XmlPullParser.Event.START_ELEMENT -> {
                        if (parser.name == "access" && parser.namespace == NAMESPACE && parser.depth == initialDepth + 1) {
                            // A second access element fails with IllegalStateException.
                            check(access == null)
                            // Starts from jid and revision and then folds in every role's
                            // attribute. A missing jid becomes empty, and a missing or non-numeric
                            // revision becomes 0. Only the exact string "true" sets a flag, so an
                            // absent attribute or "1" reads as false.
                            val accessRole = PlatformManager(
                                jid = parser.getAttributeValue("", "jid").orEmpty(),
                                revision = parser.getAttributeValue("", "revision")?.toLongOrNull() ?: 0L
                            ).let { value ->
                                PlatformRole.entries.fold(value) { manager, role ->
                                    role.set(
                                        manager,
                                        parser.getAttributeValue(
                                            "",
                                            role.attribute
                                        ) == "true"
                                    )
                                }
                            }
                            // owner is likewise true only for the literal "true".
                            access = PlatformAccess(
                                grants = accessRole,
                                owner = parser.getAttributeValue("", "owner") == "true"
                            )
                        } else if (parser.name == "manager" && parser.namespace == NAMESPACE && parser.depth == initialDepth + 1) {
                            // Roles are read by attribute name here instead of through
                            // PlatformRole. revision falls back to updated-at, then to 0. Example:
                            // with no revision and updated-at="42", both revision and
                            // updatedAtSeconds become 42.
                            managers += PlatformManager(
                                jid = parser.getAttributeValue("", "jid").orEmpty(),
                                admin = parser.getAttributeValue("", "admin") == "true",
                                muc = parser.getAttributeValue("", "muc") == "true",
                                announcements = parser.getAttributeValue("", "announcements") == "true",
                                recharge = parser.getAttributeValue("", "recharge") == "true",
                                roomSupport = parser.getAttributeValue("", "room-support") == "true",
                                entertainment = parser.getAttributeValue("", "entertainment") == "true",
                                registrationWatch = parser.getAttributeValue(
                                    "",
                                    "registration-watch"
                                ) == "true",
                                mediaManagement = parser.getAttributeValue(
                                    "",
                                    "media-management"
                                ) == "true",
                                protectedRoomEntry = parser.getAttributeValue(
                                    "",
                                    "protected-room-entry"
                                ) == "true",
                                updatedAtSeconds = parser.getAttributeValue("", "updated-at")?.toLongOrNull() ?: 0L,
                                revision = parser.getAttributeValue("", "revision")?.toLongOrNull()
                                    ?: parser.getAttributeValue("", "updated-at")?.toLongOrNull()
                                    ?: 0L
                            )
                        }
                    }

                    // Only the end tag at initialDepth ends parsing; end tags of child elements
                    // fall through and the loop continues.
                    XmlPullParser.Event.END_ELEMENT ->
                        if (parser.depth == initialDepth) return PlatformRolesIq(
                            managers,
                            access = access
                        )

                    // A stream that ends early still returns whatever managers and access were
                    // collected so far.
                    XmlPullParser.Event.END_DOCUMENT -> return PlatformRolesIq(
                        managers, access = access
                    )

                    else -> Unit
                }
            }
        }
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "selvitia:roles:1"
        private const val SET_MANAGER = "set-manager"
        /**
         * Makes registerProvider add the provider at most once, even when it is called from
         * several threads.
         */
        private val registered = AtomicBoolean(false)

        fun registerProvider() {
            if (registered.compareAndSet(false, true)) {
                ProviderManager.addIQProvider(ELEMENT, NAMESPACE, Provider())
            }
        }

        /**
         * A request with no child content, which renders as an empty query element.
         */
        fun query(): PlatformRolesIq = PlatformRolesIq()

        fun self(): PlatformRolesIq = PlatformRolesIq(selfQuery = true)

        fun update(
            manager: PlatformManager, baseline: PlatformManager? = null
        ): PlatformRolesIq {
            // The baseline must carry the same JID, otherwise this throws
            // IllegalArgumentException. The manager's revision is sent as expected-revision.
            require(baseline == null || baseline.jid == manager.jid)
            return PlatformRolesIq(update = manager, baseline = baseline)
        }
    }
}
