package biz.selvitia.app

import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.features.audio.CallPrivacyScreen
import biz.selvitia.app.features.chess.chessRoutes
import kotlinx.coroutines.CoroutineScope
import unnamed.NavController
import unnamed.NavType
import unnamed.SettingsSnapshot
import unnamed.composable
import unnamed.navArgument

class MainActivity : Hilt_MainActivity() {
    companion object {
        // Route table of the main navigation graph.
        private fun registerAppRoutes(
            graph: SettingsSnapshot,
            navController: NavController,
            activity: MainActivity,
            connectionState: State<XmppManager.ConnectionState>,
            backEnabled: Boolean,
            settings: AppSettings,
            scope: CoroutineScope,
            roomState: State<*>
        ) {
            // backEnabled is a plain Boolean copied into every lambda when this table is built, so
            // a new value reaches the screens only if registerAppRoutes runs again.
            // connectionState and roomState are passed as State objects, which a screen can read
            // for the current value when it composes. Login receives neither connectionState nor
            // backEnabled, only the controller and the entry.
            // This is the only destination given settings, scope and roomState. tab is declared
            // IntType, so the value in the route is read as an Int.
            composable(
                graph,
                "roster?tab={tab}",
                listOf(
                    navArgument("tab") {

                        type =
                            NavType.IntType
                    }
                ),
            ) {
                rosterRouteContent(
                    activity,
                    navController,
                    settings,
                    scope,
                    roomState,
                    it
                )
            }
            composable(
                graph,
                "calls",
            ) {
                callsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "call-privacy",
            ) {
                // The remember keys are exactly the three values the lambda captures, so one
                // onBack instance survives recomposition and a new one is built only when
                // navController, connectionState or backEnabled changes. A captured value left out
                // of the keys would keep the old one in the callback.
                val onBack = remember(navController, connectionState, backEnabled) {
                    { navigateBackSafely(navController, backEnabled, connectionState) }
                }
                // This is the only destination whose screen is built inline here rather than in a
                // route content function. CallPrivacyScreen gets only the back callback, not the
                // entry.
                CallPrivacyScreen(onBack)
            }
            composable(graph, "settings") {
                settingsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    activity,
                    it
                )
            }
            // {account} gets no navArgument entry. The same holds for other path-only patterns
            // here, such as catalog-item/{kind}/{code} and xo-room/{room}, so their types are
            // whatever composable applies to undeclared placeholders.
            composable(
                graph,
                "encryption-security/{account}",
            ) {
                encryptionSecurityRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(graph, "profile") {
                profileRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(graph, "games") {
                gamesRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "game-progress-records"
            ) {
                gameProgressRecordsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "edit-profile",
            ) {
                editProfileRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "wallet",
            ) {
                walletRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "wallet-history",
            ) {
                walletHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }

            // code is a query value declared StringType. This call passes route and arguments by
            // name, with the same meaning as the positional calls around it.
            composable(
                graph,
                route = "bundle-offers?code={code}",
                arguments = listOf(
                    navArgument("code") {
                        type = NavType.StringType
                    }
                ),
            ) {
                bundleOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // room is a query value declared StringType, the same shape as audio-stage-service.
            composable(
                graph,
                "bundle-gifts?room={room}",
                arguments = listOf(
                    navArgument("room") {
                        type = NavType.StringType
                    }
                ),
            ) {
                bundleGiftRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "bundle-room-plans",
            ) {
                bundleRoomPlansRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "bundle-phrases",
            ) {
                bundlePhrasesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "bundle-invitations",
            ) {
                bundleInvitationsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "catalog-item/{kind}/{code}",
            ) {
                catalogItemRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "services",
            ) {
                servicesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // room is a query value declared StringType, the same shape as bundle-gifts.
            composable(
                graph,
                "audio-stage-service?room={room}",
                listOf(
                    navArgument("room") {
                        type = NavType.StringType
                    }
                )
            ) {
                audioStageServiceRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "service-plans",
            ) {
                servicePlansRouteContent(navController, connectionState, backEnabled, it)
            }
            // Chess destinations are added to the same graph by chessRoutes. They get the
            // activity's xmppManager and the same navigateBackSafely call as call-privacy. Unlike
            // call-privacy, this back lambda is not remembered and is created each time
            // registerAppRoutes runs.
            chessRoutes(
                graph = graph,
                navController = navController,
                xmppManager = activity.xmppManager,
                backAction = { navigateBackSafely(navController, backEnabled, connectionState) },
            )
            composable(
                graph,
                "xo-shop",
            ) {
                xoShopRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "xo-room/{room}",
            ) {
                xoRoomRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "xo-leaders/{room}",
            ) {
                xoLeadersRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "xo-history/{room}",
            ) {
                xoHistoryRouteContent(navController, connectionState, backEnabled, it)
            }
            composable(
                graph,
                "xo-admin",
            ) {
                xoAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // This pattern is separate from "xo-admin" and leads to xoAdminDetailRouteContent. The
            // extra {view} segment is what tells the two apart.
            composable(
                graph,
                "xo-admin/{view}",
            ) {
                xoAdminDetailRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-invites",
            ) {
                roomInvitesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "distinction",
            ) {
                distinctionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "distinction-phrase",
            ) {
                distinctionPhraseRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "suggested-room-purchase",
            ) {
                suggestedRoomPurchaseRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-offers",
            ) {
                roomOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "subscriptions",
            ) {
                subscriptionsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-support-trend"
            ) {
                roomSupportTrendRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-support-trend-previous"
            ) {
                roomSupportTrendPreviousRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-support-earnings"
            ) {
                roomSupportEarningsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-support-admin"
            ) {
                roomSupportAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-support/{jid}"
            ) {
                roomSupportRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Only the post query value gets a declared type. The {jid} path segment is left
            // undeclared, whereas room-audio, room-occupants and room-config declare jid as
            // StringType.
            composable(
                graph,
                "room-flashes/{jid}?post={post}",
                listOf(
                    navArgument("post") {
                        type =
                            NavType.StringType
                    }
                )
            ) {
                roomFlashesRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both {jid} and {post} are undeclared path segments here, while room-flashes carries
            // post as a typed query value.
            composable(
                graph,
                "room-flash-viewers/{jid}/{post}"
            ) {
                roomFlashViewersRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-flashes-manage/{jid}"
            ) {
                roomFlashesManageRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // isGroupChat is read as a Boolean. {jid} is not declared here, while room-occupants
            // and room-config declare both jid and isGroupChat.
            composable(
                graph,
                "room-profile/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                roomProfileRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(graph, "recharge-agency") {
                rechargeAgencyRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "agency-management",
            ) {
                agencyManagementRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // {section} is an undeclared path segment. agent is a query value declared StringType,
            // so one history screen serves every section, with or without an agent in the route.
            composable(
                graph,
                "agency-history/{section}?agent={agent}",
                listOf(
                    navArgument("agent") {
                        type =
                            NavType.StringType
                    }
                )
            ) {
                agencyHistoryRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "gift-studio"
            ) {
                giftStudioRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-products"
            ) {
                adminProductsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }

            composable(
                graph,
                "flash-compose",
            ) {
                flashComposeRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // author is a query value declared StringType, so this one pattern covers both the
            // plain list and one filtered by author.
            composable(
                graph,
                "flashes?author={author}",
                listOf(
                    navArgument("author") {
                        type = NavType.StringType
                    }
                )
            ) {
                flashesRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "mention-settings",
            ) {
                mentionSettingsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // jid is a path segment and is also declared StringType. msgId, isGroupChat and
            // replyId sit in the query part. isGroupChat is the only non-string argument here and
            // is read as a Boolean. Like login, chat is given only the controller and the entry.
            composable(
                graph,
                route = "chat/{jid}?msgId={msgId}&isGroupChat={isGroupChat}&replyId={replyId}",
                arguments = listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    },
                    navArgument("msgId") {
                        type = NavType.StringType
                    },
                    navArgument("replyId") {
                        type = NavType.StringType
                    },
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                chatRouteContent(navController, it)
            }

            // This has the same shape as chat minus replyId, and it likewise receives only the
            // controller and the entry.
            composable(
                graph,
                route = "muc/{jid}?msgId={msgId}&isGroupChat={isGroupChat}",
                arguments = listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    },
                    navArgument("msgId") {
                        type = NavType.StringType
                    },
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                mucRouteContent(navController, it)
            }

            // jid is the only argument, declared StringType. contact-gallery and admin-commands
            // use the same shape.
            composable(
                graph,
                "contact-details/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                contactDetailsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "contact-gallery/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                contactGalleryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-commands/{jid}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    }
                )
            ) {
                adminCommandsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // This pattern is separate from "room-support-admin" and leads to a different content
            // function. The extra {section} segment is what tells the two apart.
            composable(
                graph,
                "room-support-admin/{section}",
            ) {
                roomSupportAdminSectionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // {operation} is an undeclared path segment. user is a query value declared
            // StringType.
            composable(
                graph,
                "native-admin/{operation}?user={user}",
                listOf(
                    navArgument("user") {
                        type = NavType.StringType
                    }
                )
            ) {
                nativeAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-restriction-account/{jid}",
            ) {
                roomRestrictionAccountRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // user is the only argument and is a query value declared StringType.
            // room-restriction-account takes its key as a {jid} path segment instead.
            composable(
                graph,
                "room-restriction-history?user={user}",
                listOf(
                    navArgument("user") {
                        type = NavType.StringType
                    }
                )
            ) {
                roomRestrictionHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "server-admin"
            ) {
                serverAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-rooms"
            ) {
                adminRoomsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-progress"
            ) {
                adminProgressRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "entertainment-admin"
            ) {
                entertainmentAdminRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-platform-managers"
            ) {
                adminPlatformManagersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-primary-owners"
            ) {
                adminPrimaryOwnersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-announcements"
            ) {
                adminAnnouncementsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both requestId and section are query values here, not path segments, so the bare
            // "admin-distinction" prefix is followed only by the query part.
            composable(
                graph,
                "admin-distinction?requestId={requestId}&section={section}",
                listOf(
                    navArgument("requestId") {
                        type = NavType.StringType
                    },
                    navArgument("section") {
                        type = NavType.StringType
                    }
                )
            ) {
                adminDistinctionRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-suggested-rooms"
            ) {
                adminSuggestedRoomsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-suggested-history/{section}"
            ) {
                adminSuggestedHistoryRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-room-commerce",
            ) {
                adminRoomCommerceRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-room-invites",
            ) {
                adminRoomInvitesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-room-offers",
            ) {
                adminRoomOffersRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "admin-offer-bundles",
            ) {
                adminOfferBundlesRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both jid and isGroupChat are declared. jid is a string and isGroupChat is read as a
            // Boolean.
            composable(
                graph,
                "room-occupants/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    },
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                roomOccupantsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // jid is the only argument, declared StringType.
            composable(
                graph,
                "room-audio/{jid}",
                listOf(navArgument("jid") {
                    type = NavType.StringType
                })
            ) {
                roomAudioRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Both jid and isGroupChat are declared. jid is a string and isGroupChat is read as a
            // Boolean.
            composable(
                graph,
                "room-config/{jid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("jid") {
                        type = NavType.StringType
                    },
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                roomConfigRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-list-audit/{jid}"
            ) {
                roomListAuditRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "room-visitors/{jid}",
            ) {
                roomVisitorsRouteContent(
                    activity,
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // Two path segments carry the room and the participant. Both are declared StringType,
            // and isGroupChat in the query is a Boolean.
            composable(
                graph,
                "participant-details/{roomJid}/{participantJid}?isGroupChat={isGroupChat}",
                listOf(
                    navArgument("roomJid") {
                        type = NavType.StringType
                    },
                    navArgument("participantJid") {
                        type = NavType.StringType
                    },
                    navArgument("isGroupChat") {
                        type = NavType.BoolType
                    }
                )
            ) {
                participantDetailsRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(graph, "help") {
                helpRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            // This pattern is separate from "help" and leads to helpTopicRouteContent. The bare
            // help route carries no topic.
            composable(graph, "help/{topic}") {
                helpTopicRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
            composable(
                graph,
                "about"
            ) {
                aboutRouteContent(
                    navController,
                    connectionState,
                    backEnabled,
                    it
                )
            }
        }
    }
}
