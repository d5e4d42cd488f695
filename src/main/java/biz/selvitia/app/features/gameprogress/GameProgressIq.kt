/*
 * Builds outgoing game-progress query stanzas for Smack and decodes the server's replies into
 * profile, match-history or leaderboard data. A request serializes an optional action child
 * element whose attributes come from the arguments map. Replies are read by the provider that
 * register installs with ProviderManager. The provider collects the direct children of the query
 * into capped lists and checks every attribute as it goes. At the closing query tag, the query's
 * own attributes decide which single result shape is returned. Any missing, unparsable or
 * out-of-range value throws, so parse never returns a partly filled result.
 */
package biz.selvitia.app.features.gameprogress

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Instances built by the parser leave action null and set exactly one of profile, matches or
 * leaders.
 */
internal class GameProgressIq(
    private val action: String? = null,
    private val arguments: Map<String, String> = emptyMap(),
    val profile: GameProgressProfile? = null,
    val matches: GameProgressPage<GameExperienceMatch>? = null,
    val leaders: GameProgressPage<GameExperienceLeader>? = null,
) : IQ("query", NAMESPACE) {
    /**
     * With no action the query is written as a self-closing element; with action "history" and
     * arguments {room=r1} it holds one history child carrying a room attribute.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (action == null) {
            xml.setEmptyElement()
            return xml
        }
        // The query start tag is closed here before the child is written, so the base IQ can
        // append the matching query end tag.
        xml.rightAngleBracket()
        xml.halfOpenElement(action)
        // Attributes follow the map's iteration order, and an empty map yields a bare child
        // element.
        arguments.forEach { (name, value) -> xml.attribute(name, value) }
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NAMESPACE = "selvitia:game-progress:1"

        /**
         * Only match records are checked against this set, and an unlisted service aborts the
         * whole parse; services on game and leader entries are not checked.
         */
        private val supportedServices = setOf("xo", "chess", "tarneeb41", "trix")

        /**
         * The check and the install share one lock, so two threads calling this cannot both find
         * no provider and both install one.
         */
        @Synchronized
        fun register() {
            // Keep an already installed provider for this namespace.
            if (ProviderManager.getIQProvider("query", NAMESPACE) != null) return
            // The provider is keyed on the element name "query" plus this namespace, so only
            // matching result payloads reach parse.
            ProviderManager.addIQProvider(
                "query",
                NAMESPACE,
                object : IQProvider<GameProgressIq>() {
                    // Smack calls this with the parser on the query start tag at initialDepth; the
                    // loop below consumes events until that tag's matching end tag.
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment,
                    ): GameProgressIq? {
                        // Reads the attributes of the element the parser currently sits on; if an
                        // attribute name repeats, associate keeps its last value.
                        fun XmlPullParser.attrs(): Map<String, String> =
                            (0 until attributeCount).associate { i ->
                                getAttributeName(i) to getAttributeValue(i)
                            }
                        // A missing, non-numeric or negative value throws
                        // IllegalArgumentException, so every field read this way is at least 0.
                        fun Map<String, String>.long(name: String): Long {
                            val value = requireNotNull(this[name]?.toLongOrNull())
                            require(value >= 0)
                            return value
                        }
                        // For example xp=150, level=2, level-start=100, next-level=250 passes, but
                        // xp=250 with next-level=250 fails because xp must stay strictly below
                        // next-level.
                        fun Map<String, String>.progress(): ExperienceProgress {
                            fun field(name: String): Long =
                                requireNotNull(this[name]?.toLongOrNull())
                            val xp = field("xp")
                            val level = field("level")
                            val start = field("level-start")
                            val next = field("next-level")
                            require(
                                xp >= 0 && level in 1..999_999 && start in 0..xp && xp < next,
                            )
                            // The range check above keeps level far below Int.MAX_VALUE, so this
                            // conversion cannot overflow.
                            return ExperienceProgress(xp, level.toInt(), start, next)
                        }
                        // The query's attributes are captured now, before next() moves the parser
                        // away, because they choose the result shape at the end.
                        val providerArgs = parser.attrs()
                        // All five lists are filled whatever the reply kind, and any not used by
                        // the chosen shape is dropped.
                        var games = mutableListOf<GameExperience>()
                        var titles = mutableListOf<EarnedGameTitle>()
                        var rewardGoals = mutableListOf<LevelRewardGoal>()
                        var matches = mutableListOf<GameExperienceMatch>()
                        var leaders = mutableListOf<GameExperienceLeader>()
                        while (true) {
                            when (parser.next()) {
                                // Only direct children in this namespace are read; deeper
                                // descendants, foreign-namespace elements and unknown names are
                                // passed over.
                                XmlPullParser.Event.START_ELEMENT -> if (parser.depth == initialDepth + 1 &&
                                    parser.namespace == NAMESPACE
                                ) {
                                    val args = parser.attrs()
                                    when (parser.name) {
                                        "game" -> {
                                            // Each list has a cap, checked before adding: 32
                                            // games, 40 reward goals, 64 titles, 25 matches and 25
                                            // leaders. One more entry throws.
                                            require(games.size < 32)
                                            games += GameExperience(
                                                requireNotNull(args["service"]),
                                                args.progress(),
                                            )
                                        }
                                        "next-reward" -> {
                                            require(rewardGoals.size < 40)
                                            val level = requireNotNull(args["level"]?.toIntOrNull())
                                            val days = requireNotNull(args["days"]?.toIntOrNull())
                                            // Reward goals need a level from 2 to 1000 and a day
                                            // count from 1 to 366.
                                            require(level in 2..1000 && days in 1..366)
                                            rewardGoals += LevelRewardGoal(
                                                id = requireNotNull(args["id"]),
                                                track = requireNotNull(args["track"]),
                                                level = level,
                                                days = days,
                                                titleAr = requireNotNull(args["title-ar"]),
                                                titleEn = requireNotNull(args["title-en"]),
                                            )
                                        }
                                        "title" -> {
                                            require(titles.size < 64)
                                            titles += EarnedGameTitle(
                                                id = requireNotNull(args["id"]),
                                                unlockedAt = requireNotNull(args["unlocked-at"]?.toLongOrNull()),
                                            )
                                        }
                                        "match" -> {
                                            require(matches.size < 25)
                                            val game = requireNotNull(args["service"])
                                            require(game in supportedServices)
                                            val mode = requireNotNull(args["mode"])
                                            require(mode == "human" || mode == "computer")
                                            val outcome = requireNotNull(args["outcome"])
                                            require(outcome == "win" || outcome == "draw" || outcome == "loss")
                                            val started = args.long("started-at")
                                            val ended = args.long("ended-at")
                                            val duration = args.long("duration")
                                            // For example started-at 1000 and ended-at 1600 allow
                                            // a duration of up to 600; a duration of 700 throws.
                                            require(ended >= started && duration <= ended - started)
                                            matches += GameExperienceMatch(
                                                sequence = args.long("seq"),
                                                service = game,
                                                matchId = requireNotNull(args["id"]),
                                                room = args["room"].orEmpty(),
                                                mode = mode,
                                                opponent = args["peer"].orEmpty(),
                                                outcome = outcome,
                                                earnedXp = args.long("xp"),
                                                startedAt = started,
                                                endedAt = ended,
                                                durationSeconds = duration,
                                            )
                                        }
                                        "leader" -> {
                                            require(leaders.size < 25)
                                            val rank = requireNotNull(args["rank"]?.toIntOrNull())
                                            // Rank is checked against 1 to 10_025, while the list
                                            // itself holds at most 25 leaders.
                                            require(rank in 1..10_025)
                                            val wins = args.long("wins")
                                            val draws = args.long("draws")
                                            val losses = args.long("losses")
                                            val results = args.long("matches")
                                            // For example wins 5, draws 2 and losses 3 require
                                            // matches to be exactly 10.
                                            require(wins + draws + losses == results)
                                            leaders += GameExperienceLeader(
                                                rank = rank,
                                                player = requireNotNull(args["player"]),
                                                xp = args.long("xp"),
                                                matches = results,
                                                wins = wins,
                                                draws = draws,
                                                losses = losses,
                                                lastPlayedAt = args.long("last-played"),
                                            )
                                        }
                                    }
                                }
                                // An end tag at initialDepth is the query's own closing tag. A
                                // player attribute is checked first, so it wins even when kind is
                                // also present.
                                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) {
                                    // next, room and service on the query are optional and default
                                    // to empty strings for either page kind.
                                    val cursor = providerArgs["next"].orEmpty()
                                    val room = providerArgs["room"].orEmpty()
                                    val service = providerArgs["service"].orEmpty()
                                    if ("player" in providerArgs) {
                                        return GameProgressIq(
                                            profile = GameProgressProfile(
                                                player = requireNotNull(providerArgs["player"]),
                                                progress = providerArgs.progress(),
                                                games = games,
                                                titles = titles,
                                                selectedTitle = providerArgs["selected-title"].orEmpty(),
                                                rewardsAvailable = providerArgs["rewards-available"] == "true",
                                                nextRewards = rewardGoals,
                                            ),
                                        )
                                    }
                                    if (providerArgs["kind"] == "history") {
                                        return GameProgressIq(
                                            matches = GameProgressPage(matches, cursor, room, service),
                                        )
                                    }
                                    if (providerArgs["kind"] == "leaders") {
                                        return GameProgressIq(
                                            leaders = GameProgressPage(leaders, cursor, room, service),
                                        )
                                    }
                                    // A reply with neither a player attribute nor a known kind
                                    // throws IllegalStateException instead of returning an empty
                                    // result.
                                    error("invalid_progress_response")
                                }
                                // Input that ends before the query's closing tag fails the same
                                // way.
                                XmlPullParser.Event.END_DOCUMENT -> error("invalid_progress_response")
                                else -> Unit
                            }
                        }
                    }
                },
            )
        }
    }
}
