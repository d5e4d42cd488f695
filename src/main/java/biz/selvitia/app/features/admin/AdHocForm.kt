/*
 * Renders a server-supplied data form as an editable Compose screen and turns the user's edits
 * back into a map from field name to values. AdHocForm seeds two state maps from the form: one for
 * text values and one for booleans, both keyed by field name. FormFieldItem draws one entry per
 * field and reports edits through storeTextAnswer and storeBooleanAnswer into those maps. When a
 * confirm button is pressed, gatherAnswers converts the maps into string lists and hands them to
 * one of two callbacks. Server-provided titles, labels and option texts pass through
 * sanitizeServerText, and often localizedFieldLabel or localizedServerText, before display.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import org.jivesoftware.smackx.xdata.FormField
import org.jivesoftware.smackx.xdata.ListMultiFormField
import org.jivesoftware.smackx.xdata.ListSingleFormField
import org.jivesoftware.smackx.xdata.packet.DataForm
import kotlin.text.Regex

private val SERVER_JID_REGEX = Regex(
    "[^\\s/@:<>\"']+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}(?:/[^\\s<>]+)?",
)

/**
 * Both state maps are keyed on the form instance. Passing a new DataForm discards unsent edits and
 * reseeds the maps from its values, while recompositions with the same form keep them.
 */
@Composable
fun AdHocForm(
    form: DataForm,
    setInputText: (Map<String, List<String>>) -> Unit,
    setInputTextOnChange: (Map<String, List<String>>) -> Unit,
    removeForm: () -> Unit,
    accountXmppDomain: String = "examplechat.example",
) {
    // Holds the text of every named field except fixed, hidden and boolean ones. Multi-value types
    // are stored as one string with a value per line, so a list_multi with values a and b starts
    // as "a\nb". Every other type starts with its first value, or an empty string.
    val inputTexts = remember(form) {
        mutableStateMapOf<String, String>().apply {
            form.fields.forEach { field ->
                val varName = field.fieldName ?: return@forEach
                if (field.type == FormField.Type.fixed ||
                    field.type == FormField.Type.hidden ||
                    field.type == FormField.Type.bool
                ) {
                    return@forEach
                }
                val value = when (field.type) {
                    FormField.Type.list_multi,
                    FormField.Type.text_multi,
                    FormField.Type.jid_multi,
                    -> field.valuesAsString.joinToString("\n")
                    else -> field.firstValue.orEmpty()
                }
                put(varName, value)
            }
        }
    }
    // Seeds each boolean field from its first value: "1", or "true" in any letter case, gives
    // true. "0", "yes", null or any other text gives false.
    val booleanInputs = remember(form) {
        mutableStateMapOf<String, Boolean>().apply {
            form.fields.forEach { field ->
                val varName = field.fieldName ?: return@forEach
                if (field.type != FormField.Type.bool) return@forEach
                val raw = field.firstValue
                put(varName, raw == "1" || raw?.lowercase() == "true")
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
    ) {
        // One field name with the muc#roomconfig_ prefix is enough to count as room configuration;
        // this only decides whether the app's own room title replaces the server title.
        val isRoomConfigForm = remember(form) {
            form.fields.any { it.fieldName?.startsWith("muc#roomconfig_") == true }
        }
        // The header appears only when the sanitized title is non-null, so a missing or
        // whitespace-only title hides it, even for room configuration forms.
        remember(form) { sanitizeServerText(form.title) }?.let { title ->
            Text(
                text = if (isRoomConfigForm) stringResource(R.string.room_config_title)
                else localizedServerText(title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
        }
        // sanitizeServerText returns null only for blank text, so falling back to raw keeps blank
        // instruction lines rather than dropping them.
        form.instructions?.forEach { raw ->
            val instruction = sanitizeServerText(raw) ?: raw
            Text(
                text = localizedServerText(instruction),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(4.dp))
        }

        Spacer(Modifier.height(16.dp))

        // A field without a name looks up a null key and gets an empty string and false; its edits
        // are then ignored by the store functions.
        form.fields.forEachIndexed { _, field ->
            val inputText = inputTexts[field.fieldName] ?: ""
            val bool = booleanInputs[field.fieldName] ?: false

            FormFieldItem(
                field,
                inputText,
                bool,
                onInputTextChanged = { newText -> storeTextAnswer(field, inputTexts, newText) },
                onValueChanged = { newValue -> storeBooleanAnswer(field, booleanInputs, newValue) },
            )

            Spacer(modifier = Modifier.height(12.dp))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextButton(onClick = removeForm) {
                Text(stringResource(android.R.string.cancel))
            }
            // Both confirm buttons gather the same answers from the same state; the first passes
            // them to setInputText, the second to setInputTextOnChange.
            Row {
                Button(onClick = { submitAnswers(setInputText, form, booleanInputs, inputTexts, accountXmppDomain) }) {
                    androidx.compose.material3.Text("OK")
                }
                Spacer(Modifier.width(8.dp))
                Button(onClick = { submitAnswersOnChange(setInputTextOnChange, form, booleanInputs, inputTexts, accountXmppDomain) }) {
                    androidx.compose.material3.Text("OK")
                }
            }
        }
    }
}

/**
 * Reads the two state maps rather than the form's own values, so an untouched field is sent with
 * the value it was seeded with. Fixed, hidden and unnamed fields are left out of the result.
 */
private fun gatherAnswers(
    form: DataForm,
    booleanInputs: MutableMap<String, Boolean>,
    inputTexts: MutableMap<String, String>,
    accountXmppDomain: String,
): Map<String, List<String>> {
    val formData = mutableMapOf<String, List<String>>()
    for (field in form.fields) {
        if (field.type == FormField.Type.fixed || field.type == FormField.Type.hidden) continue
        val varNam = field.fieldName ?: continue
        // Any field whose name contains _presencebroadcast is always sent as these three roles,
        // whatever its type. FormFieldItem shows only a notice for it, so the user cannot change
        // it.
        if (varNam.contains("_presencebroadcast")) {
            formData[varNam] = listOf("moderator", "participant", "visitor")
            continue
        }
        when (field.type) {
            // A boolean with no entry in booleanInputs is sent as "0".
            FormField.Type.bool -> {
                // Every boolean field is submitted as 0 or 1.
                formData[varNam] = listOf(if (booleanInputs[varNam] == true) "1" else "0")
            }
            // Each line is trimmed and blank lines are dropped, so "  a \n\n b" becomes ["a", "b"]
            // and an empty text sends an empty list.
            FormField.Type.list_multi,
            FormField.Type.text_multi,
            -> {
                val raw = inputTexts[varNam] ?: ""
                formData[varNam] = raw.lines().map { it.trim() }.filter { it.isNotBlank() }
            }
            // Lines are not trimmed before adminFormJid sees them. A line for which adminFormJid
            // returns null is still sent as an empty string, keeping one entry per non-blank line.
            FormField.Type.jid_multi -> {
                val raw = inputTexts[varNam] ?: ""
                formData[varNam] = raw.lines()
                    .filter { it.isNotBlank() }
                    .map { input -> adminFormJid(input, accountXmppDomain) ?: "" }
            }
            // Always sends exactly one value, an empty string when adminFormJid returns null.
            FormField.Type.jid_single -> {
                val raw = inputTexts[varNam] ?: ""
                formData[varNam] = listOf(adminFormJid(raw, accountXmppDomain) ?: "")
            }
            else -> {
                // Remaining types, such as text_single, text_private and list_single, send one
                // value exactly as typed, untrimmed, or an empty string if no entry exists.
                formData[varNam] = listOf(inputTexts[varNam] ?: "")
            }
        }
    }
    return formData
}

/**
 * Writing into the snapshot state map triggers recomposition of the field that shows it.
 */
private fun storeTextAnswer(
    field: FormField,
    inputTexts: MutableMap<String, String>,
    newText: String,
) {
    val varName = field.fieldName ?: return
    inputTexts[varName] = newText
}

/**
 * Mirrors storeTextAnswer for the boolean map.
 */
private fun storeBooleanAnswer(
    field: FormField,
    booleanInputs: MutableMap<String, Boolean>,
    newValue: Boolean,
) {
    val varName = field.fieldName ?: return
    booleanInputs[varName] = newValue
}

/**
 * Differs from submitAnswersOnChange only in the callback that receives the gathered map.
 */
private fun submitAnswers(
    setInputText: (Map<String, List<String>>) -> Unit,
    form: DataForm,
    booleanInputs: MutableMap<String, Boolean>,
    inputTexts: MutableMap<String, String>,
    accountXmppDomain: String,
) {
    setInputText(gatherAnswers(form, booleanInputs, inputTexts, accountXmppDomain))
}

/**
 * Same gathering as submitAnswers, delivered to setInputTextOnChange instead.
 */
private fun submitAnswersOnChange(
    setInputTextOnChange: (Map<String, List<String>>) -> Unit,
    form: DataForm,
    booleanInputs: MutableMap<String, Boolean>,
    inputTexts: MutableMap<String, String>,
    accountXmppDomain: String,
) {
    setInputTextOnChange(gatherAnswers(form, booleanInputs, inputTexts, accountXmppDomain))
}

/**
 * Fixed fields become a read-only note and hidden fields draw nothing. Presence broadcast fields
 * show a notice, and every other field gets a card with a label and an input chosen by type.
 * Inputs hold no value of their own: they report through the two callbacks, and new values return
 * as inputText and bool on the next composition.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FormFieldItem(
    field: FormField,
    inputText: String,
    bool: Boolean,
    onInputTextChanged: (String) -> Unit,
    onValueChanged: (Boolean) -> Unit,
) {
    if (field.type == FormField.Type.hidden || field.type == FormField.Type.fixed) {
        if (field.type == FormField.Type.fixed) {
            // Label, joined values and description are each sanitized, and blank parts are
            // dropped. distinct then removes repeats, so a fixed field whose label and only value
            // are both "Notes" shows "Notes" once.
            val label = sanitizeServerText(field.label)
            val values = field.valuesAsString.joinToString("\n") { sanitizeServerText(it) ?: it }
            val combinedText = listOfNotNull(
                label,
                values.takeIf { it.isNotBlank() },
                sanitizeServerText(field.description),
            )
                .distinct()
                .joinToString("\n")

            val colorScheme = MaterialTheme.colorScheme

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                shape = RoundedCornerShape(8.dp),
                color = colorScheme.secondaryContainer.copy(alpha = 0.3f),
            ) {
                Text(
                    text = combinedText,
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        return
    }
    // Matches the fixed answer gatherAnswers always sends for these names.
    if (field.fieldName?.contains("_presencebroadcast") == true) {
        Text(
            text = stringResource(R.string.room_presence_visibility_required),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
        )
        return
    }

    // Each field keeps its own flag, reset to hidden whenever the field name changes.
    var isPasswordVisible by remember(field.fieldName) { mutableStateOf(false) }

    val colorScheme = MaterialTheme.colorScheme

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = colorScheme.surface),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = localizedFieldLabel(field.fieldName, field.label),
                color = colorScheme.primary,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )

            Spacer(Modifier.height(8.dp))

            // Shown for any name containing _public_list, not only the exact room configuration
            // name.
            if (field.fieldName?.contains("_public_list") == true) {
                Text(
                    text = stringResource(R.string.room_field_public_occupants_list_detail),
                    color = colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
            }

            when (field.type) {
                // The on/off text and check icon follow the bool passed in; toggling goes straight
                // to onValueChanged.
                FormField.Type.bool -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = if (bool) {
                                stringResource(R.string.toggle_on)
                            } else {
                                stringResource(R.string.toggle_off)
                            },
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Switch(
                            checked = bool,
                            onCheckedChange = onValueChanged,
                            thumbContent = {
                                if (bool) {
                                    Icon(
                                        imageVector = Icons.Filled.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                    )
                                }
                            },
                        )
                    }
                }
                FormField.Type.text_private -> {
                    val visualTransformation = if (isPasswordVisible) {
                        androidx.compose.ui.text.input.VisualTransformation.None
                    } else {
                        androidx.compose.ui.text.input.PasswordVisualTransformation()
                    }

                    TextField(
                        value = inputText,
                        onValueChange = onInputTextChanged,
                        visualTransformation = visualTransformation,
                        keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                            keyboardType = androidx.compose.ui.text.input.KeyboardType.Password,
                        ),
                        trailingIcon = {
                            IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                                Icon(
                                    imageVector = if (isPasswordVisible) {
                                        Icons.Filled.Visibility
                                    } else {
                                        Icons.Filled.VisibilityOff
                                    },
                                    contentDescription = stringResource(
                                        if (isPasswordVisible) {
                                            R.string.hide_password_cd
                                        } else {
                                            R.string.show_password_cd
                                        },
                                    ),
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
                    )
                }
                FormField.Type.list_single -> {
                    // A null result from ifPossibleAs leaves an empty option list, so no chips are
                    // drawn.
                    val options = field.ifPossibleAs(ListSingleFormField::class.java)?.options ?: emptyList()
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Chip text falls back from the sanitized option label to the sanitized
                        // value, then to an empty string.
                        options.forEach { option ->
                            val value = option.valueString
                            // Selection is an exact string match, so a seeded value with
                            // surrounding spaces selects no chip. Tapping a selected chip just
                            // sets the same value again.
                            val isSelected = inputText == value
                            FilterChip(
                                selected = isSelected,
                                onClick = {
                                    onInputTextChanged(value)
                                },
                                label = {
                                    Text(sanitizeServerText(option.label) ?: sanitizeServerText(value) ?: "")
                                },
                                leadingIcon = if (isSelected) {
                                    { Icon(imageVector = Icons.Filled.Check, contentDescription = null) }
                                } else {
                                    null
                                },
                            )
                        }
                    }
                }

                FormField.Type.list_multi -> {
                    val options = field.ifPossibleAs(ListMultiFormField::class.java)?.options ?: emptyList()
                    // The selected set is rebuilt from the stored newline text on each
                    // composition, the same form that gatherAnswers later splits.
                    val selected = inputText.lines()
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .toSet()
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        options.forEach { option ->
                            val value = option.valueString
                            val isChecked = selected.contains(value)
                            // Each tap rewrites the whole stored text through
                            // toggleMultilineValue, adding or removing this option's value.
                            FilterChip(
                                selected = isChecked,
                                onClick = {
                                    onInputTextChanged(toggleMultilineValue(inputText, value))
                                },
                                label = {
                                    Text(sanitizeServerText(option.label) ?: sanitizeServerText(value) ?: "")
                                },
                                leadingIcon = if (isChecked) {
                                    { Icon(imageVector = Icons.Filled.Check, contentDescription = null) }
                                } else {
                                    null
                                },
                            )
                        }
                    }
                }

                // jid_multi shares the free-text editor with text_multi, one entry per line; JID
                // handling happens only at submit time in gatherAnswers.
                FormField.Type.text_multi,
                FormField.Type.jid_multi,
                -> {
                    TextField(
                        value = inputText,
                        onValueChange = onInputTextChanged,
                        minLines = 3,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 96.dp),
                        shape = RoundedCornerShape(12.dp),
                        textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = colorScheme.primary,
                            unfocusedIndicatorColor = colorScheme.outline.copy(alpha = 0.5f),
                        ),
                    )
                }
                else -> {
                    // Covers text_single, jid_single and any type not handled above, as a plain
                    // unmasked text field.
                    TextField(
                        value = inputText,
                        onValueChange = onInputTextChanged,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        textStyle = multilingualInputTextStyle(MaterialTheme.typography.bodyLarge),
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = colorScheme.primary,
                            unfocusedIndicatorColor = colorScheme.outline.copy(alpha = 0.5f),
                        ),
                    )
                }
            }
            // The blank check uses the raw description, so the spacer and text appear only when
            // the server sent visible text.
            if (!field.description.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                val description = sanitizeServerText(field.description) ?: ""
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodySmall,
                    color = colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                )
            }
        }
    }
}

/**
 * Known field names get fixed app strings, whatever label the server sent. Other fields use the
 * sanitized server label, translated where localizedServerText recognises it. Failing that, they
 * use the raw field name, or an empty string when both are missing.
 */
@Composable
private fun localizedFieldLabel(
    fieldName: String?,
    serverLabel: String?,
): String {
    return when (fieldName) {
        "muc#roomconfig_roomname" -> stringResource(R.string.room_field_title)
        "muc#roomconfig_roomdesc" -> stringResource(R.string.room_field_description)
        "muc#roomconfig_roomsecret" -> stringResource(R.string.room_field_password)
        "muc#roomconfig_lang" -> stringResource(R.string.room_field_language)
        "muc#roomconfig_persistentroom" -> stringResource(R.string.room_field_persistent)
        "muc#roomconfig_publicroom" -> stringResource(R.string.room_field_public)
        "muc#roomconfig_membersonly" -> stringResource(R.string.room_field_members_only)
        "muc#roomconfig_moderatedroom" -> stringResource(R.string.room_field_moderated)
        "muc#roomconfig_public_list" -> stringResource(R.string.room_field_public_occupants_list)
        "muc#roomconfig_maxusers" -> stringResource(R.string.room_field_max_occupants)
        "muc#roomconfig_passwordprotectedroom" -> stringResource(R.string.room_field_password_protected)
        "muc#roomconfig_enablelogging" -> stringResource(R.string.room_field_logging)
        "accountjid", "accountjids" -> stringResource(R.string.native_admin_user)
        else -> sanitizeServerText(serverLabel)?.let { localizedServerText(it) } ?: fieldName.orEmpty()
    }
}

/**
 * Maps English server phrases to app strings by case-insensitive substring search, and unknown
 * text is returned unchanged. The first match wins: "Password protected room" gets the
 * password-protected string because that check comes before plain "password". "Make room
 * persistent and moderated" becomes the persistent string.
 */
@Composable
fun localizedServerText(raw: String): String = when {
    raw.contains("configuration of room", ignoreCase = true) -> stringResource(R.string.room_config_title)
    raw.contains("room title", ignoreCase = true) -> stringResource(R.string.room_field_title)
    raw.contains("room description", ignoreCase = true) -> stringResource(R.string.room_field_description)
    raw.contains("natural language", ignoreCase = true) -> stringResource(R.string.room_field_language)
    raw.contains("persistent", ignoreCase = true) -> stringResource(R.string.room_field_persistent)
    raw.contains("public searchable", ignoreCase = true) -> stringResource(R.string.room_field_public)
    raw.contains("members-only", ignoreCase = true) -> stringResource(R.string.room_field_members_only)
    raw.contains("moderated", ignoreCase = true) -> stringResource(R.string.room_field_moderated)
    raw.contains("semi-anonymous", ignoreCase = true) -> stringResource(R.string.room_field_semi_anonymous)
    raw.contains("non-anonymous", ignoreCase = true) -> stringResource(R.string.room_field_non_anonymous)
    raw.contains("logging", ignoreCase = true) -> stringResource(R.string.room_field_logging)
    raw.contains("maximum number", ignoreCase = true) -> stringResource(R.string.room_field_max_occupants)
    raw.contains("password protected", ignoreCase = true) -> stringResource(R.string.room_field_password_protected)
    raw.contains("password", ignoreCase = true) -> stringResource(R.string.room_field_password)
    else -> raw
}

/**
 * Trims server text, hides server software names and shortens JIDs to their local part.
 * Returns null for null or empty input.
 */
fun sanitizeServerText(raw: String?): String? {
    // Trimming comes first, so whitespace-only text also yields null, which callers treat as the
    // cue to fall back.
    val value = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // Runs before the JID step, so a domain containing one of these words is rewritten first. The
    // replacement is letters only, so the result still matches SERVER_JID_REGEX and is cut to its
    // local part.
    val withoutServerBrands = value.replace(
        Regex(
            "(?i)ejabberd|xmpp|xep-[0-9]+|ad-hoc",
        ),
        "ExampleChat",
    )
    // Each match keeps only the text before its at sign, dropping domain and resource. A token
    // with no dotted ending, such as "a@b", is left as it is.
    return SERVER_JID_REGEX.replace(withoutServerBrands) { match ->
        match.value.substringBefore('@')
    }
}

/**
 * Parses the newline-separated selection, trimming and dropping blank lines, then appends the
 * value if absent or removes it if present. Current "a\nb" with value "b" gives "a"; with value
 * "c" it gives "a\nb\nc".
 */
private fun toggleMultilineValue(current: String, value: String): String {
    val items = current.lines()
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .toMutableList()
    // remove drops only the first copy, so toggling "a" in "a\na" leaves "a".
    if (items.contains(value)) {
        items.remove(value)
    } else {
        items.add(value)
    }
    return items.joinToString("\n")
}
