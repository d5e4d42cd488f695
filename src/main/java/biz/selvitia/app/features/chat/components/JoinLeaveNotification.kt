/*
 * Renders a room join, leave or presence-update event as a compact, centered bubble whose colors,
 * icons and layout depend on the message type and the theme. JoinLeaveNotification builds its
 * texts and styling from the ChatMessage. For joins in the last five minutes it also fetches a
 * distinction profile from XmppManager to style the nickname, badge, font and frame.
 * parsePresenceDetails reads key=value lines from the message's rawXml, and
 * parseJoinLeaveParticipantDetail turns a JID into a username and an optional resource. An expand
 * toggle held in remembered state reveals the role, status, copyable participant details and the
 * full date-time.
 */
package biz.selvitia.app.features.chat.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.DistinctionSticker
import biz.selvitia.app.core.ui.components.distinctionColor
import biz.selvitia.app.core.ui.components.distinctionFontFamily
import biz.selvitia.app.core.ui.components.distinctionNameplateBorder
import biz.selvitia.app.core.ui.components.distinctionNameplateMotion
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.roomsupport.RoomTopSupporterBadge
import java.util.Locale

/**
 * مكوّن لعرض إشعار انضمام/مغادرة/تحديث حضور مستخدم كفقاعة مدمجة،
 * مع عرض تفاصيل الحضور عند الطلب.
 *
 * @param message رسالة الإشعار
 * @param showDetails إظهار رسالة/حالة الحضور ضمن التفاصيل
 * @param expandDetails إظهار التفاصيل موسعة مبدئياً
 * @param canSeePrivateDetails إظهار JID/resource الخاص بمشترك الغرفة ضمن التفاصيل
 * @param fullRoleText الدور الحالي في الغرفة ليظهر تحت الاسم
 * @param showCrown إظهار شارة كبار الداعمين مع إطار مميز للفقاعة
 * @param onPrivateDetail يُستدعى باسم المشارك عند النقر على فقاعة الانضمام.
 * @param onCopySubjectJid يُستدعى عند الضغط المطوّل على فقاعة الانضمام.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun JoinLeaveNotification(
    message: ChatMessage,
    xmppManager: XmppManager,
    distinctionEvent: DistinctionEntranceEvent? = null,
    showDetails: Boolean = false,
    expandDetails: Boolean = false,
    canSeePrivateDetails: Boolean,
    fullRoleText: String? = null,
    showCrown: Boolean = false,
    onPrivateDetail: (String) -> Unit = {},
    onCopySubjectJid: () -> Unit = {}
) {
    // Any type other than JOIN or PRESENCE_UPDATE falls into the leave branches of every when
    // below, so it gets leave colors, the Logout icon and the user_left text.
    val isJoin = message.type == MessageType.JOIN
    val isPresenceUpdate = message.type == MessageType.PRESENCE_UPDATE
    // A null or blank nickname becomes the unknown-participant string, and that string is what the
    // text, the tap callback and the distinction split all use.
    val username = message.senderNickname?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.room_event_unknown_participant)
    // The join counts as recent when its age is between zero and 300000 ms inclusive. For example,
    // a join stamped two minutes ago gives 120000 and is recent, while a timestamp ahead of the
    // device clock gives a negative age and is not. The check is re-evaluated on each
    // recomposition.
    val isRecentJoin = isJoin &&
        (System.currentTimeMillis() - message.timestamp) in 0..(5 * 60 * 1000L)
    // Strips the resource and keeps the bare JID only if it contains "@" and its domain does not
    // begin with "conference.". When this is null, no distinction profile is fetched.
    val participantBareJid = message.participantJid
        ?.substringBefore('/')
        ?.takeIf { it.contains('@') && !it.substringAfter('@').startsWith("conference.") }
    // Keyed on the message id and the bare JID, so a different message or participant starts again
    // from an empty list before the effect below refills it.
    val loadedDistinction = remember(message.id, participantBareJid) {
        mutableStateOf<List<DistinctionEffect>>(emptyList())
    }

    // Restarts whenever isRecentJoin or the bare JID changes. Any exception from
    // distinctionProfile is turned into an empty list, so a failed lookup only leaves the bubble
    // unstyled.
    LaunchedEffect(isRecentJoin, participantBareJid) {
        if (!isRecentJoin || participantBareJid == null) return@LaunchedEffect
        loadedDistinction.value = runCatching {
            xmppManager.distinctionProfile(participantBareJid)
        }.getOrDefault(emptyList())
    }
    // Each of the four styles follows the same rule: a non-blank field on distinctionEvent wins,
    // and otherwise the first loaded effect of the matching kind ("style", "badge", "font",
    // "frame") supplies it. When neither source has one, the style is null.
    val nicknameStyle = distinctionEvent?.nicknameStyle?.takeIf { it.isNotBlank() }
        ?: loadedDistinction.value.firstOrNull { it.kind == "style" }?.style
    val badgeStyle = distinctionEvent?.badgeStyle?.takeIf { it.isNotBlank() }
        ?: loadedDistinction.value.firstOrNull { it.kind == "badge" }?.style
    val fontStyle = distinctionEvent?.nicknameFont?.takeIf { it.isNotBlank() }
        ?: loadedDistinction.value.firstOrNull { it.kind == "font" }?.style
    // frameStyle drives both the nameplate motion and the join border on the Surface below.
    val frameStyle = distinctionEvent?.nicknameFrame?.takeIf { it.isNotBlank() }
        ?: loadedDistinction.value.firstOrNull { it.kind == "frame" }?.style
    // Parsed on every recomposition. The result is null when rawXml is null or has none of the
    // recognized keys.
    val presenceDetails = parsePresenceDetails(message.rawXml)
    // The realJid from the presence data is preferred over message.participantJid. Without
    // canSeePrivateDetails no detail is built, so the copyable username/resource row never
    // appears.
    val participantDetail = if (canSeePrivateDetails) {
        parseJoinLeaveParticipantDetail(presenceDetails?.realJid ?: message.participantJid)
    } else null
    // حالة لتتبع ما إذا كانت التفاصيل موسعة
    val isDetailsVisible = remember(message.id, expandDetails) { mutableStateOf(expandDetails) }

    // ألوان حسب الثيم: الفاتح الوضوح مقدم؛ الداكن أقل صخباً مع بقاء الفرق بين انضمام/مغادرة.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.3f
    // PRESENCE_UPDATE is checked first, so presence bubbles use primaryContainer at 54% alpha in
    // both themes. Dark joins and leaves use the primary and error containers, and light joins and
    // leaves use fixed colors at 92% alpha.
    val containerColor = when {
        isPresenceUpdate -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.54f)
        isDarkTheme && isJoin -> MaterialTheme.colorScheme.primaryContainer
        isDarkTheme -> MaterialTheme.colorScheme.errorContainer
        isJoin -> Color(0xFFE1F5EA).copy(alpha = 0.92f)
        else -> Color(0xFFFFEBE6).copy(alpha = 0.92f)
    }
    // Follows the same case order as containerColor so that text and background stay paired.
    val textColor = when {
        isPresenceUpdate -> MaterialTheme.colorScheme.onPrimaryContainer
        isDarkTheme && isJoin -> MaterialTheme.colorScheme.onPrimaryContainer
        isDarkTheme -> MaterialTheme.colorScheme.onErrorContainer
        isJoin -> Color(0xFF285C3D)
        else -> Color(0xFF7A4038)
    }
    // Same order again. In the dark theme and for presence updates the icon color matches the text
    // color, and only the light join and leave cases use separate fixed colors.
    val iconColor = when {
        isPresenceUpdate -> MaterialTheme.colorScheme.onPrimaryContainer
        isDarkTheme && isJoin -> MaterialTheme.colorScheme.onPrimaryContainer
        isDarkTheme -> MaterialTheme.colorScheme.onErrorContainer
        isJoin -> Color(0xFF1B6B3A)
        else -> Color(0xFF9B2F23)
    }
    // These are read during composition because the click lambdas below run outside it and cannot
    // read composition locals.
    val copyNotification = stringResource(R.string.copy_to_clipboard_success)
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // Medium date plus short time in the default locale, remembered per timestamp. It is used for
    // the expanded view and the copied text.
    val timestampText = remember(message.timestamp) {
        java.text.DateFormat.getDateTimeInstance(
            java.text.DateFormat.MEDIUM,
            java.text.DateFormat.SHORT
        ).format(java.util.Date(message.timestamp))
    }
    // Mode text appears only when showDetails is set and the presence data carried a presenceMode
    // line.
    val presenceText = presenceDetails?.presenceMode
        ?.takeIf { showDetails }
        ?.let { roomPresenceModeText(it) }
    // An explicit non-blank fullRoleText overrides the role built from the presence affiliation and
    // role. A blank built text becomes null, so the role line is hidden.
    val roleText = fullRoleText?.takeIf { it.isNotBlank() }
        ?: presenceDetails?.let { details ->
            roomParticipantRoleText(details.affiliation.orEmpty(), details.role.orEmpty())
                .takeIf { it.isNotBlank() }
        }
    // Presence updates join the name and the mode text with a middle dot, while joins and leaves
    // use a format string that takes the username.
    val eventText = when {
        // For example "Sam · Away". When there is no mode text, or showDetails is off, only the
        // name is shown.
        isPresenceUpdate -> listOfNotNull(username, presenceText).joinToString(" · ")
        isJoin -> stringResource(R.string.user_joined, username)
        else -> stringResource(R.string.user_left, username)
    }
    // Status text is only used when showDetails is set. The message body takes priority over the
    // parsed statusText, and a blank value from either source counts as absent.
    val statusBody = showDetails.takeIf { it }?.let {
        message.body?.takeIf { body -> body.isNotBlank() }
            ?: presenceDetails?.statusText?.takeIf { status -> status.isNotBlank() }
    }

    // Lines joined by newlines. For example, a leave with no status copies two lines, the leave
    // text and the date-time, and a status adds a middle line between them.
    val copyText = remember(eventText, statusBody, timestampText) {
        listOfNotNull(eventText, statusBody, timestampText)
            .joinToString("\n")
    }
    // Only leave and presence-update bubbles use this handler, because join bubbles assign their
    // taps to the callbacks instead.
    val handleCopyText = {
        clipboardManager.setText(AnnotatedString(copyText))
        Toast.makeText(context, copyNotification, Toast.LENGTH_SHORT).show()
    }

    // Fills the row width with small margins and centers the bubble inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .padding(vertical = 3.dp),
        contentAlignment = Alignment.Center
    ) {
        // The bubble is at most 320 dp wide. Presence updates get a tighter corner and no shadow.
        // Nameplate motion is requested only for joins that are recent.
        Surface(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .then(
                    if (isJoin) {
                        // On join bubbles a tap reports the nickname and a long press calls
                        // onCopySubjectJid. When the sender nickname is blank, the name passed on is the
                        // unknown-participant string.
                        Modifier.combinedClickable(
                            onLongClick = onCopySubjectJid,
                            onClick = { onPrivateDetail(username) }
                        )
                    } else {
                        // Tapping a leave or presence-update bubble copies copyText and shows the
                        // copy toast.
                        Modifier.clickable(onClick = handleCopyText)
                    }
                )
                .then(distinctionNameplateMotion(frameStyle, isJoin && isRecentJoin)),
            shape = RoundedCornerShape(if (isPresenceUpdate) 16.dp else 18.dp),
            color = containerColor,
            shadowElevation = if (isPresenceUpdate) 0.dp else 1.dp,
            border = when {
                // The crown border takes precedence over any distinction frame. Only join bubbles
                // can get a frame border, and all other bubbles get no border.
                showCrown -> BorderStroke(1.5.dp, MaterialTheme.colorScheme.tertiary)
                isJoin && frameStyle != null -> distinctionNameplateBorder(frameStyle, iconColor)
                else -> null
            }
        ) {
            // Presence updates use their own layout: name, sync icon and info toggle, with no
            // distinction styling and no role line.
            if (isPresenceUpdate) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (showCrown) {
                        RoomTopSupporterBadge()
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Takes only the space it needs, up to the remaining width, and is cut to
                        // one line with an ellipsis until the bubble is expanded.
                        Text(
                            text = username,
                            color = iconColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.weight(1f, fill = false),
                            style = MaterialTheme.typography.labelMedium
                        )

                        Spacer(modifier = Modifier.width(5.dp))

                        Icon(
                            imageVector = Icons.Filled.Sync,
                            contentDescription = null,
                            modifier = Modifier.size(11.dp),
                            tint = iconColor.copy(alpha = 0.74f)
                        )

                        Spacer(modifier = Modifier.width(5.dp))

                        // Toggles the remembered expand state. That state resets to expandDetails
                        // when the message id or expandDetails changes.
                        Icon(
                            imageVector = Icons.Filled.Info,
                            contentDescription = stringResource(R.string.room_event_show_details),
                            modifier = Modifier
                                .size(18.dp)
                                .clickable(onClick = {
                                    isDetailsVisible.value = !isDetailsVisible.value
                                }),
                            tint = textColor.copy(alpha = 0.7f)
                        )
                    }

                    // Shown only when expanded and at least one of the mode text and the status is
                    // non-blank, for example "Away · In a meeting".
                    if (isDetailsVisible.value &&
                        (!presenceText.isNullOrBlank() || !statusBody.isNullOrBlank())
                    ) {
                        Text(
                            text = listOfNotNull(presenceText, statusBody).joinToString(" · "),
                            modifier = Modifier.fillMaxWidth(),
                            color = textColor.copy(alpha = 0.92f),
                            fontSize = 10.sp,
                            maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 2,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    // Appears only when expanded and canSeePrivateDetails produced a detail from a
                    // JID with a usable localpart.
                    if (isDetailsVisible.value && participantDetail != null) {
                        CopyableParticipantDetailRow(
                            detail = participantDetail,
                            clipboardManager = clipboardManager,
                            context = context,
                            copyNotification = copyNotification,
                            iconColor = textColor
                        )
                    }

                    // When collapsed only the short time is shown, and when expanded the full
                    // medium date with short time replaces it.
                    val dateFormatter = if (isDetailsVisible.value) {
                        timestampText
                    } else {
                        remember(message.timestamp) {
                            java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
                                .format(java.util.Date(message.timestamp))
                        }
                    }
                    Text(
                        text = dateFormatter,
                        color = textColor.copy(alpha = 0.72f),
                        fontSize = 9.sp,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            } else {
                // Join and leave layout, with a direction icon, the event text or
                // distinction-styled name, the info toggle and the optional detail lines.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (showCrown) {
                        RoomTopSupporterBadge()
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Auto-mirrored icons flip in right-to-left layouts.
                        Icon(
                            imageVector = if (isJoin) {
                                Icons.AutoMirrored.Filled.Login
                            } else {
                                Icons.AutoMirrored.Filled.Logout
                            },
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = iconColor
                        )

                        Spacer(modifier = Modifier.width(5.dp))

                        // The distinction layout is used for any join with a passed event or
                        // loaded effects, even when every individual style resolved to null. The
                        // event text is split around the first occurrence of username. For
                        // example, if user_joined yields "Sam joined", textBefore is empty and
                        // textAfter is " joined".
                        if (isJoin && (distinctionEvent != null || loadedDistinction.value.isNotEmpty())) {
                            // النص المحيط بالاسم يبقى كما هو، والاسم وحده يأخذ مظهر التمييز
                            val textBefore = eventText.substringBefore(username)
                            val textAfter = eventText.substringAfter(username)
                            Row(
                                modifier = Modifier.weight(1f, fill = false),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (textBefore.isNotEmpty()) {
                                    Text(
                                        text = textBefore,
                                        color = iconColor,
                                        fontSize = 12.sp,
                                        style = MaterialTheme.typography.labelMedium
                                    )
                                }
                                // Only the name carries the distinction color, font and weight.
                                // The font style "light" selects normal weight, and every other
                                // value, including null, selects bold.
                                Text(
                                    text = username,
                                    modifier = Modifier.weight(1f, fill = false),
                                    color = distinctionColor(nicknameStyle, iconColor),
                                    fontSize = 12.sp,
                                    fontWeight = if (fontStyle == "light") FontWeight.Normal else FontWeight.Bold,
                                    fontFamily = distinctionFontFamily(fontStyle),
                                    maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.labelMedium
                                )
                                // The badge sticker sits right after the name and before any
                                // trailing event text.
                                DistinctionSticker(badgeStyle, 27.dp)
                                if (textAfter.isNotEmpty()) {
                                    Text(
                                        text = textAfter,
                                        color = iconColor,
                                        fontSize = 12.sp,
                                        style = MaterialTheme.typography.labelMedium
                                    )
                                }
                            }
                        } else {
                            // Without distinction styling the whole event text is one bold label,
                            // limited to two lines until expanded.
                            Text(
                                text = eventText,
                                color = iconColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 2,
                                overflow = TextOverflow.Ellipsis,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.weight(1f, fill = false),
                                style = MaterialTheme.typography.labelMedium
                            )
                        }

                        Spacer(modifier = Modifier.width(5.dp))

                        // The same expand toggle as in the presence layout, sharing one remembered
                        // state.
                        Icon(
                            imageVector = Icons.Filled.Info,
                            contentDescription = stringResource(R.string.room_event_show_details),
                            modifier = Modifier
                                .size(18.dp)
                                .clickable(onClick = {
                                    isDetailsVisible.value = !isDetailsVisible.value
                                }),
                            tint = textColor.copy(alpha = 0.7f)
                        )
                    }

                    // The role line needs showDetails as well as an expanded bubble, unlike the
                    // participant detail row.
                    if (isDetailsVisible.value && showDetails && !roleText.isNullOrBlank()) {
                        Text(
                            text = roleText,
                            color = iconColor.copy(alpha = 0.82f),
                            fontSize = 10.sp,
                            maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    // statusBody is already null when showDetails is off, so this line needs
                    // showDetails indirectly as well.
                    if (isDetailsVisible.value && !statusBody.isNullOrBlank()) {
                        Text(
                            text = statusBody,
                            modifier = Modifier.fillMaxWidth(),
                            color = textColor.copy(alpha = 0.86f),
                            fontSize = 10.sp,
                            maxLines = if (isDetailsVisible.value) Int.MAX_VALUE else 2,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }

                    // Placed after the role and status lines, so private identifiers are listed
                    // last, above the timestamp.
                    if (isDetailsVisible.value && participantDetail != null) {
                        CopyableParticipantDetailRow(
                            detail = participantDetail,
                            clipboardManager = clipboardManager,
                            context = context,
                            copyNotification = copyNotification,
                            iconColor = textColor
                        )
                    }

                    // Same collapsed and expanded timestamp rule as in the presence layout.
                    val dateFormatter = if (isDetailsVisible.value) {
                        timestampText
                    } else {
                        remember(message.timestamp) {
                            java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
                                .format(java.util.Date(message.timestamp))
                        }
                    }
                    Text(
                        text = dateFormatter,
                        color = textColor.copy(alpha = 0.72f),
                        fontSize = 9.sp,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}

/**
 * Trims the JID and rejects blank input, input without "@" and JIDs whose domain begins with
 * "conference.". The username is the part before "@". The resource is everything after the first
 * "/", kept only when it is non-blank and differs from the username. For example, "sam@host/phone"
 * gives username "sam" and resource "phone", while "sam@host/sam" gives resource null.
 */
private fun parseJoinLeaveParticipantDetail(rawJid: String?): JoinLeaveParticipantDetail? {
    val jid = rawJid?.trim().orEmpty()
    if (jid.isBlank()) return null
    // Applies the same bare-JID rule as participantBareJid in JoinLeaveNotification, so the detail
    // row and the distinction lookup accept the same JIDs.
    val bare = jid.substringBefore("/").takeIf { it.contains("@") && !it.substringAfter("@").startsWith("conference.") } ?: return null
    // A JID such as "@host" has an empty localpart and yields no detail.
    val username = bare.substringBefore("@").takeIf { it.isNotBlank() } ?: return null
    return JoinLeaveParticipantDetail(
        username = username,
        resource = jid.substringAfter("/", "").takeIf { it.isNotBlank() && it != username }
    )
}

/**
 * Each line is split at its first "=", and both the key and the value are trimmed. Only five keys
 * are recognized, and the first value seen for a key wins. For example,
 * "presenceMode=away\nstatusText=busy\nrole=moderator" yields mode "away" and status "busy" but no
 * role. When no recognized key appears, the result is null rather than an object with all fields
 * empty.
 */
private fun parsePresenceDetails(raw: String?): PresenceUpdateDetails? {
    val fields = mutableMapOf<String, String>()
    // statusText is the last recognized field; parsing stops there
    for (line in raw.orEmpty().lines()) {
        val key = line.substringBefore("=").trim()
        if (key in setOf("presenceMode", "role", "affiliation", "realJid", "statusText")) {
            if (!fields.containsKey(key)) fields[key] = line.substringAfter("=").trim()
            if (key == "statusText") break
        }
    }
    if (fields.isEmpty()) return null
    return PresenceUpdateDetails(
        presenceMode = fields["presenceMode"],
        role = fields["role"],
        affiliation = fields["affiliation"],
        statusText = fields["statusText"],
        realJid = fields["realJid"]
    )
}

/**
 * Matching ignores case. Any unrecognized mode, including an empty one, is shown as available.
 */
@Composable
private fun roomPresenceModeText(mode: String): String = when (mode.lowercase(Locale.ROOT)) {
    "away" -> stringResource(R.string.mode_away)
    "xa" -> stringResource(R.string.mode_xa)
    "dnd" -> stringResource(R.string.mode_dnd)
    "chat" -> stringResource(R.string.mode_chat)
    else -> stringResource(R.string.mode_available)
}

/**
 * A small clickable label drawn at 86% alpha of the given color. The caller decides what a tap
 * does.
 */
@Composable
private fun CopyableJoinLeaveDetailText(
    text: String,
    onClick: () -> Unit,
    iconColor: Color,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        color = iconColor.copy(alpha = 0.86f),
        fontSize = 10.sp,
        modifier = modifier
            .clickable(onClick = onClick),
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Shows the username and, when present, the resource, each as its own tappable label that copies
 * only its own value and shows the copy toast.
 */
@Composable
private fun CopyableParticipantDetailRow(
    detail: JoinLeaveParticipantDetail,
    clipboardManager: ClipboardManager,
    context: Context,
    copyNotification: String,
    iconColor: Color
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The click lambda is remembered against its inputs, so it is rebuilt only when the
        // clipboard, detail, context or toast text changes.
        CopyableJoinLeaveDetailText(
            text = detail.username,
            onClick = remember(clipboardManager, detail, context, copyNotification) {
                {
                    clipboardManager.setText(AnnotatedString(detail.username))
                    android.widget.Toast.makeText(
                        context,
                        copyNotification,
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            },
            iconColor = iconColor,
            modifier = Modifier.weight(1f, fill = false)
        )
        // The resource label is formatted through room_event_resource, but a tap copies the bare
        // resource string without that formatting.
        detail.resource?.let { resource ->
            Spacer(modifier = Modifier.width(6.dp))
            CopyableJoinLeaveDetailText(
                text = stringResource(R.string.room_event_resource, resource),
                onClick = remember(clipboardManager, resource, context, copyNotification) {
                    {
                        clipboardManager.setText(AnnotatedString(resource))
                        Toast.makeText(context, copyNotification, Toast.LENGTH_SHORT).show()
                    }
                },
                iconColor = iconColor,
                modifier = Modifier.weight(1f, false)
            )
        }
    }
}
