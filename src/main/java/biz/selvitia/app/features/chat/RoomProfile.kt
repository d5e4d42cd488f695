/*
 * Shows a chat room's profile: its photo, name, activity card, flash posts, subject and owner,
 * plus a collapsible panel for wallpaper, auto-join and the nickname used in this room. Room data
 * and flash posts come from two view models as collected state, while the UI flags are remembered
 * locally. Most of those flags are keyed on the room, so opening another room resets them. When
 * the room is entered, one effect refreshes the directory, loads flashes and reads the stored
 * preference to fill the switch and the nickname field. Photo upload, auto-join and nickname
 * writes run in a composition-bound coroutine scope and report their outcome back through these
 * flags, and owner-only controls are gated on isPrimaryOwner().
 */
package biz.selvitia.app.features.chat

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.ui.components.roomNicknameIssueMessage
import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPicker
import biz.selvitia.app.features.chat.components.RoomSubjectHeader
import biz.selvitia.app.features.flashes.RoomFlashViewModel
import biz.selvitia.app.features.flashes.components.RoomFlashShelf
import biz.selvitia.app.features.roomactivity.RoomActivityProfileCard
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.RoomNicknameIssue
import biz.selvitia.app.util.toUsername
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * Navigation is delegated to the callbacks. Both view models default to Hilt-provided instances,
 * and a caller may pass its own instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomProfileScreen(
    room: String,
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onSelectRoom: (String) -> Unit,
    onOpenFlash: (String) -> Unit,
    model: ChatViewModel = hiltViewModel(),
    flashModel: RoomFlashViewModel = hiltViewModel(),
) {
    val roomDirectory by model.roomDirectory.collectAsState()
    val flashState by flashModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These two upload flags are remembered without the room key, so they keep their values if the
    // room argument changes while the screen stays composed.
    var photoUploading by remember { mutableStateOf(false) }
    var photoError by remember { mutableStateOf(false) }
    // Keyed on room, so these start at false and empty for each room and keep those values until
    // the effect below reads the stored preference.
    var autoJoin by remember(room) { mutableStateOf(false) }
    var roomNickname by remember(room) { mutableStateOf("") }
    // The signed-in JID is passed both to the activity card and to the wallpaper picker.
    val authenticatedJid by model.xmppManager.authenticatedUserJid.collectAsState()
    var preferencesExpanded by remember(room) { mutableStateOf(false) }
    var saving by remember(room) { mutableStateOf(false) }
    var preferencesError by remember(room) { mutableStateOf(false) }
    var nicknameError by remember(room) { mutableStateOf<String?>(null) }
    var nicknameSaved by remember(room) { mutableStateOf(false) }

    // Runs on first composition and again whenever room changes, and a change cancels the previous
    // run. The directory refresh and the flash load finish before the preference is read. If that
    // read throws or yields null, the switch and the field keep their defaults.
    LaunchedEffect(room) {
        model.refreshRoomDirectory()
        flashModel.load(room)
        runCatching { model.xmppManager.getRoomPreference(room) }
            .getOrNull()
            ?.let { preference ->
                autoJoin = preference.autoJoin
                // Writing the field here replaces anything typed before the preference arrived.
                roomNickname = preference.nickname
            }
    }

    // GetContent hands back a null uri when the user cancels. Ownership is checked again when the
    // result arrives, so a result is ignored if the directory no longer reports primary ownership.
    val photoPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null && roomDirectory.isPrimaryOwner()) {
            scope.launch {
                photoUploading = true
                // The upload's return value is stored directly as the error flag. When it is true,
                // the error text below is shown.
                photoError = model.uploadRoomPhoto(room, uri, context)
                photoUploading = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Room profile") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (roomDirectory.isPrimaryOwner()) {
                        IconButton(onClick = onSettings) {
                            Icon(Icons.Filled.Settings, contentDescription = "Room settings")
                        }
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The avatar is a 96 dp circle, and clipping it keeps the cropped photo inside
                    // that circle.
                    Surface(
                        modifier = Modifier.size(96.dp).clip(CircleShape),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primaryContainer,
                    ) {
                        // Copied to a local val so the null check smart-casts it for the
                        // AsyncImage call.
                        val photoJpeg = roomDirectory.photoJpeg
                        if (photoJpeg != null) {
                            AsyncImage(
                                model = photoJpeg,
                                contentDescription = stringResource(R.string.room_profile_photo),
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // The placeholder icon uses Color.Unspecified as its tint, so the
                            // drawable keeps its own colours.
                            Box(contentAlignment = Alignment.Center) {
                                Icon(
                                    painterResource(R.drawable.ic_nav_rooms),
                                    contentDescription = null,
                                    modifier = Modifier.size(64.dp),
                                    tint = Color.Unspecified,
                                )
                            }
                        }
                    }
                    if (roomDirectory.isPrimaryOwner()) {
                        TextButton(
                            onClick = { photoPicker.launch("image/*") },
                            enabled = !photoUploading,
                        ) {
                            Text("Change photo")
                        }
                    }
                    if (photoUploading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp))
                    }
                    if (photoError) {
                        Text(
                            stringResource(R.string.room_profile_photo_error),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                    Text(
                        room.substringBefore('@'),
                        style = MaterialTheme.typography.headlineMedium,
                    )
                }
            }
            item {
                RoomActivityProfileCard(room, model.xmppManager, authenticatedJid)
            }
            // The shelf item is added to the list only when there is at least one post.
            if (flashState.posts.isNotEmpty()) {
                item {
                    RoomFlashShelf(flashState.posts, onOpenFlash)
                }
            }
            item {
                // The description uses a non-blank subjectHtml first, then the plain subject, then
                // "". For example, subjectHtml "  " with subject "Hi" gives "Hi". A blank result
                // adds no header, and longer text is cut to its first 16,000 characters.
                val description = roomDirectory.subjectHtml
                    ?.takeIf { it.isNotBlank() }
                    ?: roomDirectory.subject
                    ?: ""
                if (description.isNotBlank()) {
                    // The link callback ignores its second argument and passes the link on to
                    // onSelectRoom.
                    RoomSubjectHeader(
                        description.take(16_000),
                        { link, _ -> onSelectRoom(link) },
                        model.xmppManager,
                    )
                }
            }
            item {
                // Shows the owner JID as a username, or the unavailable string when the directory
                // has no primary owner.
                ListItem(
                    headlineContent = { Text("Owner") },
                    supportingContent = {
                        Text(
                            roomDirectory.primaryOwnerJid?.toUsername()
                                ?: stringResource(R.string.room_profile_owner_unavailable),
                        )
                    },
                )
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Toggles the panel. The expanded flag is keyed on room, so the panel starts
                    // collapsed for each room.
                    OutlinedButton(
                        onClick = { preferencesExpanded = !preferencesExpanded },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Room preferences")
                    }
                    if (preferencesExpanded) {
                        ChatWallpaperPicker(authenticatedJid, room, true)
                        ListItem(
                            headlineContent = { Text("Join on sign in") },
                            supportingContent = { Text("Auto-join this room after sign in") },
                            trailingContent = {
                                Switch(
                                    checked = autoJoin,
                                    onCheckedChange = { checked ->
                                        saving = true
                                        preferencesError = false
                                        scope.launch {
                                            // The switch does not flip optimistically. autoJoin
                                            // changes only after setRoomAutoJoin succeeds, and a
                                            // failure leaves the old value and shows the shared
                                            // preferences error. While the call runs, saving
                                            // disables both this switch and the Save button.
                                            runCatching { model.xmppManager.setRoomAutoJoin(room, checked) }
                                                .onSuccess { autoJoin = checked }
                                                .onFailure { preferencesError = true }
                                            // Cleared after either outcome, which re-enables both
                                            // controls.
                                            saving = false
                                        }
                                    },
                                    enabled = !saving,
                                )
                            },
                        )
                        // Typing clears both error messages so they do not outlive the edit that
                        // caused them. nicknameSaved is left as it is.
                        OutlinedTextField(
                            value = roomNickname,
                            onValueChange = {
                                roomNickname = it
                                preferencesError = false
                                nicknameError = null
                            },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text("Room nickname") },
                            placeholder = { Text("Nickname") },
                            singleLine = true,
                        )
                        // Recomputed on every recomposition. Validation and saving use this
                        // normalized form, while the field keeps showing the raw text.
                        val normalizedNickname = RoomNamePolicy.normalize(roomNickname)
                        // An empty normalized nickname skips the check entirely. Its issue is
                        // null, so Save stays enabled for an empty value.
                        val issue = normalizedNickname
                            .takeIf { it.isNotEmpty() }
                            ?.let { RoomNamePolicy.nicknameIssue(it) }
                        val nicknameValid = issue == null
                        if (issue != null) {
                            Text(
                                stringResource(roomNicknameIssueMessage(issue)),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                        // A suggestion is offered only for an unsupported symbol, and only when
                        // suggestCompatibleNickname returns a value for the raw text. Accepting it
                        // replaces the field and clears the nickname error.
                        if (issue == RoomNicknameIssue.UNSUPPORTED_SYMBOL) {
                            RoomNamePolicy.suggestCompatibleNickname(roomNickname)?.let { suggestion ->
                                TextButton(
                                    onClick = {
                                        roomNickname = suggestion
                                        nicknameError = null
                                    },
                                ) {
                                    Text(stringResource(R.string.room_nickname_use_suggestion, suggestion))
                                }
                            }
                        }
                        // Save clears all result flags before the call, so only the outcome of the
                        // latest attempt is shown.
                        Button(
                            onClick = {
                                saving = true
                                preferencesError = false
                                nicknameError = null
                                nicknameSaved = false
                                scope.launch {
                                    // Sends the normalized value captured when this composition
                                    // ran. On success the field is replaced with that normalized
                                    // text and the next-join note appears. On failure the
                                    // exception message is shown, and a null message shows
                                    // nothing.
                                    runCatching { model.xmppManager.setRoomNickname(room, normalizedNickname) }
                                        .onSuccess {
                                            roomNickname = normalizedNickname
                                            nicknameSaved = true
                                        }
                                        .onFailure { nicknameError = it.message }
                                    saving = false
                                }
                            },
                            enabled = !saving && nicknameValid,
                        ) {
                            Text("Save")
                        }
                        // Only a failed auto-join write sets this flag, yet it is shown beneath
                        // the Save button.
                        if (preferencesError) {
                            Text(
                                stringResource(R.string.room_preferences_error),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                        // Shows the message from the last failed nickname save until the field is
                        // edited or Save is pressed again.
                        nicknameError?.let { message ->
                            Text(message, color = MaterialTheme.colorScheme.error)
                        }
                        // The saved nickname takes effect the next time the room is joined.
                        if (nicknameSaved) {
                            // The note stays visible until the next Save press or a room change
                            // resets the flag.
                            Text(
                                stringResource(R.string.room_nickname_saved_next_join),
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        }
    }
}
