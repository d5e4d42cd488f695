/*
 * Builds outgoing admin query IQs in the selvitia:admin:1 namespace and parses the matching
 * replies for a Smack XMPP connection. A request instance serializes its operation, extra
 * attributes and child text elements into one query element. The nested Provider turns a reply
 * into a fresh instance. It reads the query element's own attributes first, then collects child
 * elements until the query's end tag, and it drops entries that exceed a per-list cap or fail a
 * range check. registerProvider has to run before replies can be parsed into this type.
 */
package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The three private parameters only drive serialization of a request, and the public ones are only
 * filled by Provider.parse for a reply, so a single instance normally uses just one group.
 */
class NativeAdminIq(
	private val operation: String = "",
	private val attributes: Map<String, String> = emptyMap(),
	private val content: Map<String, String> = emptyMap(),
	val users: List<String> = emptyList(),
	val next: String = "",
	val errorCode: String? = null,
	val success: Boolean = false,
	val details: AdminUserDetails? = null,
	val clients: List<AdminClientSession> = emptyList(),
	val clientLiveSummary: AdminClientLiveSummary? = null,
	val clientHistory: List<AdminClientHistoryEntry> = emptyList(),
	val installationVersions: List<AdminInstallationVersion> = emptyList(),
	val applicationHistory: List<AdminApplicationHistory> = emptyList(),
	val accountRestrictionRule: AccountRestrictionRule? = null,
	val reportedApp: ClientSoftwareReport? = null,
) : IQ("query", NAMESPACE) {
	/**
	 * Writes operation first, then the extra attributes in map iteration order. With no content
	 * the query becomes an empty element; otherwise each map entry becomes a child element whose
	 * text is the value, for example content of user to a@b yields a user child with text a@b.
	 */
	override fun getIQChildElementBuilder(
		xml: IQChildElementXmlStringBuilder
	): IQChildElementXmlStringBuilder {
		xml.attribute("operation", operation)
		attributes.forEach { (key, value) -> xml.attribute(key, value) }
		if (content.isEmpty()) {
			// Must happen before any child is written, because an empty element has its start tag
			// closed immediately.
			xml.setEmptyElement()
		} else {
			xml.rightAngleBracket()
			content.forEach { (element, text) -> xml.element(element, text) }
		}
		return xml
	}

	class Provider : IQProvider<NativeAdminIq>() {
		/**
		 * Reads from whichever element the parser currently sits on: the query element itself, or
		 * a history-session or application-history child. Both values are cut to 128 characters,
		 * and a report with either value blank becomes null rather than keeping one empty field.
		 */
		private fun XmlPullParser.softwareReport(): ClientSoftwareReport? {
			val name = (getAttributeValue("", "client-name") ?: "").take(128)
			val version = (getAttributeValue("", "client-version") ?: "").take(128)
			return if (name.isNotBlank() && version.isNotBlank()) {
				ClientSoftwareReport(name, version)
			} else {
				null
			}
		}

		override fun parse(
			parser: XmlPullParser,
			initialDepth: Int,
			xmlEnvironment: XmlEnvironment?,
		): NativeAdminIq? {
			// The query element's attributes must be read before the first parser.next() below,
			// since afterwards the parser is positioned on child content.
			val errorCode = parser.getAttributeValue("", "error")
			val next = parser.getAttributeValue("", "next") ?: ""
			val success = parser.getAttributeValue("", "success") == "true"
			val identifiedApp = parser.softwareReport()
			val users = ArrayList<String>()
			// A non-blank user here later decides whether details is built at all.
			var user = parser.getAttributeValue("", "user")
			val banned = parser.getAttributeValue("", "banned") == "true"
			val online = parser.getAttributeValue("", "online") == "true"
			// Only the first restriction kind present is considered.
			val restrictionPrefix = when {
				parser.getAttributeValue("", "microphone-account") != null -> "microphone"
				parser.getAttributeValue("", "game-account") != null -> "game"
				else -> null
			}
			// The rule survives only if all four prefixed attributes parse. With
			// microphone-revision=3, microphone-until=0 and microphone-blocked=true, the result is
			// revision 3, until 0, blocked true. A value of True fails toBooleanStrictOrNull and
			// drops the whole rule, as does a negative revision or an until of 100_000_000_000 or
			// more.
			val restrictionRule = restrictionPrefix?.let { prefix ->
				val account = parser.getAttributeValue("", "$prefix-account") ?: return@let null
				val revision = parser.getAttributeValue("", "$prefix-revision")?.toLongOrNull()
					?: return@let null
				val until = parser.getAttributeValue("", "$prefix-until")?.toLongOrNull()
					?: return@let null
				val enabled = parser.getAttributeValue("", "$prefix-blocked")
					?.toBooleanStrictOrNull()
					?: return@let null
				if (revision < 0L || until !in 0..<100_000_000_000L) {
					return@let null
				}
				AccountRestrictionRule(
					account = account,
					revision = revision,
					until = until,
					blocked = enabled,
				)
			}
			val liveCount = parser.getAttributeValue("", "live-count")?.toIntOrNull()
				?.takeIf { it >= 0 }
			val boundInstallations = parser.getAttributeValue("", "bound-installations")
				?.toIntOrNull()
			val unboundSessions = parser.getAttributeValue("", "unbound-sessions")
				?.toIntOrNull()
			// A missing, unparseable or negative live-count gives no summary. With live-count 10,
			// unbound 4 and bound 6, the breakdown is kept because 6 fits in 0..(10 - 4). With
			// bound 7, only the total of 10 is kept.
			val summary = liveCount?.let {
				if (
					unboundSessions?.takeIf { value -> value in 0..liveCount } != null &&
						boundInstallations != null &&
						boundInstallations in 0..(liveCount - unboundSessions)
				) {
					AdminClientLiveSummary(
						sessions = liveCount,
						boundInstallations = boundInstallations,
						unboundSessions = unboundSessions,
					)
				} else {
					// Keep the validated total and drop a contradictory breakdown.
					AdminClientLiveSummary(
						sessions = liveCount,
						boundInstallations = null,
						unboundSessions = null,
					)
				}
			}
			// Collected by the loop below; each list has its own cap, and entries past it are
			// silently ignored.
			val sessions = ArrayList<AdminSession>()
			val emails = ArrayList<String>()
			val linked = ArrayList<AdminLinkedSession>()
			val sameIp = ArrayList<AdminSharedIpSession>()
			val clients = ArrayList<AdminClientSession>()
			val clientHistory = ArrayList<AdminClientHistoryEntry>()
			val installationVersions = ArrayList<AdminInstallationVersion>()
			val applicationHistory = ArrayList<AdminApplicationHistory>()

			// Moves past the query start tag. The loop then handles events until the END_ELEMENT
			// that brings the depth back to initialDepth.
			var eventType = parser.next()
			do {
				when (eventType) {
					// Children are matched by name at any nesting depth, and names not listed here
					// are skipped. Everything is taken from attributes on the start tag, so
					// element text is never read.
					XmlPullParser.Event.START_ELEMENT -> when (parser.name) {
						"user" -> parser.getAttributeValue("", "jid")?.let {
							if (users.size < 50) users.add(it)
						}
						"client" -> {
							if (clients.size < 50) {
								clients.add(
									AdminClientSession(
										user = parser.getAttributeValue("", "user") ?: "",
										resource = parser.getAttributeValue("", "resource") ?: "",
										ip = parser.getAttributeValue("", "ip") ?: "",
										connection = parser.getAttributeValue("", "connection") ?: "",
										claimedVersion = parser.getAttributeValue("", "version") ?: "",
										hasSelviTiaResourceHint =
											parser.getAttributeValue("", "claim") == "resource-hint",
										ipScope =
											parser.getAttributeValue("", "scope") ?: "",
										sessionId =
											parser.getAttributeValue("", "session-id") ?: "",
									)
								)
							}
						}
						"history-session" -> {
							// An entry needs a 64-character id and a start in 1..99_999_999_999.
							// An end is kept only if it is not before start and stays below
							// 100_000_000_000. Otherwise endedAt is null but the entry is still
							// added, so started=100 with ended=50 keeps the session with no end.
							if (clientHistory.size < 50) {
								val sessionId = parser.getAttributeValue("", "id") ?: ""
								val start = parser.getAttributeValue("", "started")?.toLongOrNull()
								if (
									sessionId.length == 64 &&
										start?.takeIf { it in 1..99_999_999_999L } != null
								) {
									val end = parser.getAttributeValue("", "ended")?.toLongOrNull()
										?.takeIf { value ->
											start <= value && value < 100_000_000_000L
										}
									clientHistory.add(
										AdminClientHistoryEntry(
											id = sessionId,
											startedAt = start,
											endedAt = end,
											transport = (parser.getAttributeValue("", "transport")
												?: "").take(32),
											claimedVersion = (parser.getAttributeValue("", "version")
												?: "").take(10),
											live = parser.getAttributeValue("", "live") == "true",
											installationVersion =
												(parser.getAttributeValue("", "installation-version")
													?: "").take(128),
											installationBuild =
												parser.getAttributeValue("", "installation-build")
													?.toIntOrNull()?.takeIf { it > 0 },
											installationRef =
												(parser.getAttributeValue("", "installation-ref")
													?: "").take(64),
											reportedApp = parser.softwareReport(),
										)
									)
								}
							}
						}
						"installation-history" -> {
							if (installationVersions.size < 400) {
								val ref = parser.getAttributeValue("", "installation-ref") ?: ""
								val build =
									parser.getAttributeValue("", "installation-build")?.toIntOrNull()
								val first = parser.getAttributeValue("", "first")?.toLongOrNull()
								val last = parser.getAttributeValue("", "last")?.toLongOrNull()
								val sessionCount =
									parser.getAttributeValue("", "sessions")?.toIntOrNull()
								// All conditions must hold. For example, first=200 with last=150
								// fails the last-in-first range check, and a non-positive build or
								// session count also discards the entry.
								if (
									ref.length == 64 &&
										build != null &&
										build > 0 &&
										first?.takeIf { it in 1..99_999_999_999L } != null &&
										last?.takeIf { it in first..99_999_999_999L } != null &&
										sessionCount != null &&
										sessionCount > 0
								) {
									installationVersions.add(
										AdminInstallationVersion(
											reference = ref,
											version =
												(parser.getAttributeValue("", "installation-version")
													?: "").take(128),
											build = build,
											firstSeen = first,
											lastSeen = last,
											sessions = sessionCount,
										)
									)
								}
							}
						}
						"application-history" -> {
							if (applicationHistory.size < 400) {
								val observedSessions =
									parser.getAttributeValue("", "sessions")?.toIntOrNull()
								val observedLive =
									parser.getAttributeValue("", "live")?.toIntOrNull()
								// The live count may not exceed the session count, so sessions=5
								// with live=6 is dropped. A reply whose client report is missing
								// still adds an entry with a null report.
								if (
									observedSessions != null &&
										observedSessions > 0 &&
										observedLive != null &&
										observedLive in 0..observedSessions
								) {
									applicationHistory.add(
										AdminApplicationHistory(
											report = parser.softwareReport(),
											sessions = observedSessions,
											live = observedLive,
										)
									)
								}
							}
						}
						"email" -> parser.getAttributeValue("", "value")?.let {
							if (emails.size < 10) {
								emails.add(it)
							}
						}
						"session" -> {
							if (sessions.size < 50) {
								sessions.add(
									AdminSession(
										resource = parser.getAttributeValue("", "resource") ?: "",
										ip = parser.getAttributeValue("", "ip") ?: "",
										connection = parser.getAttributeValue("", "connection") ?: "",
										ipScope = parser.getAttributeValue("", "scope") ?: "",
										sessionId = parser.getAttributeValue("", "session-id") ?: "",
									)
								)
							}
						}
						"linked" -> {
							if (linked.size < 50) {
								linked.add(
									AdminLinkedSession(
										user = parser.getAttributeValue("", "user") ?: "",
										resource = parser.getAttributeValue("", "resource") ?: "",
										device = parser.getAttributeValue("", "device") ?: "",
									)
								)
							}
						}
						"same-ip" -> {
							if (sameIp.size < 50) {
								sameIp.add(
									AdminSharedIpSession(
										user = parser.getAttributeValue("", "user") ?: "",
										resource = parser.getAttributeValue("", "resource") ?: "",
										ip = parser.getAttributeValue("", "ip") ?: "",
									)
								)
							}
						}
					}
					XmlPullParser.Event.END_ELEMENT -> {
						// Nested end tags sit deeper than initialDepth, so only the query's own
						// closing tag ends parsing.
						if (parser.depth == initialDepth) {
							return NativeAdminIq(
								users = users,
								next = next,
								errorCode = errorCode,
								success = success,
								details = user?.takeIf { it.isNotBlank() }?.let {
									AdminUserDetails(it, banned, online, sessions, emails, linked, sameIp)
								},
								clients = clients,
								clientLiveSummary = summary,
								clientHistory = clientHistory,
								installationVersions = installationVersions,
								applicationHistory = applicationHistory,
								accountRestrictionRule = restrictionRule,
								reportedApp = identifiedApp,
							)
						}
					}
					// The stream ended before the query closed, so the reply is treated as
					// incomplete and no IQ is produced.
					XmlPullParser.Event.END_DOCUMENT -> {
						android.util.Log.w("NativeAdminIq", "Incomplete admin response")
						return null
					}
					else -> Unit
				}
				eventType = parser.next()
			} while (true)
		}
	}

	companion object {
		const val NAMESPACE = "selvitia:admin:1"
		/**
		 * compareAndSet lets exactly one caller flip the flag, so repeated or concurrent calls to
		 * registerProvider add the provider only once per process.
		 */
		private val registered = AtomicBoolean(false)

		fun registerProvider() {
			if (registered.compareAndSet(false, true)) {
				ProviderManager.addIQProvider("query", NAMESPACE, Provider())
			}
		}
	}
}
