/*
 * A full-screen studio where the user types a sample message, chooses a format component, colour
 * and, for moving text, direction and speed, previews the result and then applies or cancels.
 * Every format value and the sample text are owned by the caller and flow back through callbacks;
 * only the preview lives inside the sheet. MessageDesignSheet hosts FormatControls, which hosts
 * MessagePresetPicker, and both read labels, help texts and icons from messagePreset. That
 * function builds most icons from vector paths on first use and keeps them in file-level
 * variables, so later lookups return the same ImageVector instance.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.core.ui.components.FormattedMessageContent
import biz.selvitia.app.core.ui.components.MessageStudioDialog


/**
 * The sheet is fully controlled: it never changes sampleText, component, color, direction or speed
 * itself, so every callback must feed a new value back in or the control appears frozen. onApply
 * and onDismiss take no arguments, which means the caller reads its own state when they fire.
 * onReset is optional, and passing null removes the plain-format card.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MessageDesignSheet(
    sampleText: String,
    onSampleChange: (String) -> Unit,
    component: ChatMessageFormat.Component,
    onComponentChange: (ChatMessageFormat.Component) -> Unit,
    color: String,
    onColorChange: (String) -> Unit,
    direction: ChatMessageFormat.Direction,
    onDirectionChange: (ChatMessageFormat.Direction) -> Unit,
    speed: ChatMessageFormat.Speed,
    onSpeedChange: (ChatMessageFormat.Speed) -> Unit,
    onDismiss: () -> Unit,
    onApply: () -> Unit,
    onReset: (() -> Unit)?,
) {
    // Holds the message currently shown in the preview dialog; null means no dialog. Because it is
    // remembered, it survives recomposition but not leaving the composition, and it is only ever
    // set by the preview button and cleared by the dialog.
    var preview by remember { mutableStateOf<ChatMessageFormat.Decoded?>(null) }
    // May be null when no software keyboard controller is available, which is why every use below
    // goes through a safe call.
    val keyboard = LocalSoftwareKeyboardController.current
    // Everything inside the studio dialog is one full-size surface split into a header row, a
    // scrolling body and a fixed footer; the preview AlertDialog is emitted outside it, after the
    // studio, so it appears on top of it.
    MessageStudioDialog(onDismissRequest = onDismiss) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Header: the title takes all remaining width through weight(1f), which pushes the
                // close button to the trailing edge; the close button calls the same onDismiss as
                // Cancel.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.chat_format_title),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = null) }
                }
                // weight(1f) gives the scrolling body whatever height the header and footer leave,
                // so the footer buttons stay visible however long the body grows. The scroll
                // modifier is applied before padding, so the padding scrolls with the content.
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(stringResource(R.string.preset_studio_help), style = MaterialTheme.typography.bodyMedium)
                    // The card appears only when a reset callback is supplied, and tapping it
                    // calls that callback directly with no confirmation.
                    onReset?.let {
                        Card(onClick = it, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.chat_format_plain), modifier = Modifier.padding(12.dp))
                        }
                    }
                    // Bound to the caller's sampleText, so typed characters only appear once
                    // onSampleChange stores them and the new value comes back in. The test tag
                    // lets UI tests find the field.
                    TextField(
                        sampleText,
                        onSampleChange,
                        modifier = Modifier.fillMaxWidth().testTag("preset-body"),
                        label = { Text(stringResource(R.string.chat_format_title)) },
                        minLines = 4,
                    )
                    // The caller's values and callbacks are passed straight through unchanged, so
                    // the sheet and its controls always show the same state.
                    FormatControls(
                        component,
                        onComponentChange,
                        color,
                        onColorChange,
                        direction,
                        onDirectionChange,
                        speed,
                        onSpeedChange,
                    )
                    // Builds a decoded message from the current sample and format values and opens
                    // the preview with it. The keyboard is hidden first so it does not cover the
                    // dialog. The text is cut to its first 600 characters, so a 1000-character
                    // sample previews only characters 0 to 599, while onApply still sees whatever
                    // full text the caller holds. A blank sample, including one made of spaces
                    // only, disables the button.
                    OutlinedButton(
                        onClick = {
                            keyboard?.hide()
                            preview = ChatMessageFormat.Decoded(sampleText.take(600), component, color, direction, speed)
                        },
                        enabled = sampleText.isNotBlank(),
                    ) { Text(stringResource(R.string.preset_studio_help)) }
                }
                // The divider and FlowRow sit outside the scroll column, so the footer stays fixed
                // below the body; FlowRow lets the buttons wrap onto a second line on narrow
                // screens.
                HorizontalDivider()
                FlowRow(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    OutlinedButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
                    // Uses the same isNotBlank rule as the preview button, so a blank sample can
                    // be neither previewed nor applied.
                    Button(
                        onClick = onApply,
                        modifier = Modifier.testTag("preset-send"),
                        enabled = sampleText.isNotBlank(),
                    ) {
                        Text(stringResource(R.string.chat_format_title))
                    }
                }
            }
        }
    }
    // The preview stays open until the user taps OK or dismisses it; both clear the state back to
    // null. Its body is capped at 320 dp and scrolls, so a long sample cannot push the OK button
    // off screen.
    preview?.let {
        AlertDialog(
            onDismissRequest = { preview = null },
            confirmButton = {
                TextButton(onClick = { preview = null }) { Text(stringResource(android.R.string.ok)) }
            },
            title = { Text(stringResource(R.string.chat_format_title)) },
            text = {
                Column(modifier = Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                    // The preview renders the message for display only; it does not respond to taps.
                    FormattedMessageContent(it)
                }
            },
        )
    }
}

/**
 * One filter chip per component, with the selected component's help text underneath. Choosing a
 * chip hides the keyboard and reports the item; the selection only moves once the caller passes
 * the new component back in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MessagePresetPicker(
    component: ChatMessageFormat.Component,
    onChange: (ChatMessageFormat.Component) -> Unit,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Chips follow the declaration order of the component enum, so reordering or adding
        // entries changes the chip order; a new entry also needs its own branch in messagePreset
        // for the when expression to stay exhaustive.
        ChatMessageFormat.Component.entries.forEach { item ->
            val (labelRes, _, iconVector) = messagePreset(item)
            FilterChip(
                selected = component == item,
                onClick = { keyboard?.hide(); onChange(item) },
                label = { Text(stringResource(labelRes)) },
                modifier = Modifier.testTag("preset-${item.name}"),
                leadingIcon = { Icon(iconVector, contentDescription = null, modifier = Modifier.size(18.dp)) },
            )
        }
    }
    // Emitted after the FlowRow rather than inside it, so the help text is laid out by whatever
    // parent column holds the picker and lands below the chips.
    Text(
        stringResource(messagePreset(component).second),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Cache slots for the icons that messagePreset builds itself; each stays null until its component
 * is first looked up. The two components that use library icons have no slot here.
 */
private var _badgeIcon: ImageVector? = null
private var _cardIcon: ImageVector? = null
private var _footnoteIcon: ImageVector? = null
private var _highlightIcon: ImageVector? = null
private var _movingIcon: ImageVector? = null
private var _quoteIcon: ImageVector? = null
private var _subtitleIcon: ImageVector? = null
private var _titleIcon: ImageVector? = null

// Label, help text and icon of each preset; icons are built once and cached.
fun messagePreset(component: ChatMessageFormat.Component): Triple<Int, Int, ImageVector> = when (component) {
    // PLAIN and NOTICE return stock Material icons directly, so they bypass the cache below.
    ChatMessageFormat.Component.PLAIN -> Triple(R.string.chat_format_plain, R.string.preset_plain_help, Icons.Filled.TextFields)
    // Cache pattern used by every built icon: if the slot is filled, the elvis returns it;
    // otherwise the builder runs and also stores the result. The first lookup of TITLE builds the
    // vector, and every later lookup returns the same instance without rebuilding.
    ChatMessageFormat.Component.TITLE -> Triple(R.string.chat_format_heading, R.string.preset_title_help, _titleIcon ?: ImageVector.Builder(
        name = "Filled.Title", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(5.0F, 4.0F); verticalLineToRelative(3.0F); horizontalLineToRelative(5.5F); verticalLineToRelative(12.0F); horizontalLineToRelative(3.0F); verticalLineTo(7.0F); horizontalLineTo(19.0F); verticalLineTo(4.0F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _titleIcon = it })
    ChatMessageFormat.Component.SUBTITLE -> Triple(R.string.chat_format_subtitle, R.string.preset_subtitle_help, _subtitleIcon ?: ImageVector.Builder(
        name = "Filled.ShortText", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(4.0F, 9.0F); horizontalLineToRelative(16.0F); verticalLineToRelative(2.0F); horizontalLineTo(4.0F); verticalLineTo(9.0F); close(); moveTo(4.0F, 13.0F); horizontalLineToRelative(10.0F); verticalLineToRelative(2.0F); horizontalLineTo(4.0F); verticalLineTo(13.0F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _subtitleIcon = it })
    // Unlike the other built icons, this one is made of two paths added in sequence to one
    // builder, so both belong to a single vector and are cached together.
    ChatMessageFormat.Component.MOVING -> Triple(R.string.chat_format_moving, R.string.preset_moving_help, _movingIcon ?: ImageVector.Builder(
        name = "Filled.Swipe", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(18.89F, 14.75F); lineToRelative(-4.09F, -2.04F); curveToRelative(-0.28F, -0.14F, -0.58F, -0.21F, -0.89F, -0.21F); horizontalLineTo(13.0F); verticalLineToRelative(-6.0F); curveTo(13.0F, 5.67F, 12.33F, 5.0F, 11.5F, 5.0F); reflectiveCurveTo(10.0F, 5.67F, 10.0F, 6.5F); verticalLineToRelative(10.74F); lineTo(6.75F, 16.5F); curveToRelative(-0.33F, -0.07F, -0.68F, 0.03F, -0.92F, 0.28F); lineTo(5.0F, 17.62F); lineToRelative(4.54F, 4.79F); curveTo(9.92F, 22.79F, 10.68F, 23.0F, 11.21F, 23.0F); horizontalLineToRelative(6.16F); curveToRelative(1.0F, 0.0F, 1.84F, -0.73F, 1.98F, -1.72F); lineToRelative(0.63F, -4.46F); curveTo(20.1F, 15.97F, 19.66F, 15.14F, 18.89F, 14.75F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
        // The second path is added inside the same apply block as the first, before build is
        // called.
        addPath(pathData = PathBuilder().apply { moveTo(20.13F, 3.87F); curveTo(18.69F, 2.17F, 15.6F, 1.0F, 12.0F, 1.0F); reflectiveCurveTo(5.31F, 2.17F, 3.87F, 3.87F); lineTo(2.0F, 2.0F); verticalLineToRelative(5.0F); horizontalLineToRelative(5.0F); lineTo(4.93F, 4.93F); curveToRelative(1.0F, -1.29F, 3.7F, -2.43F, 7.07F, -2.43F); reflectiveCurveToRelative(6.07F, 1.14F, 7.07F, 2.43F); lineTo(17.0F, 7.0F); horizontalLineToRelative(5.0F); verticalLineTo(2.0F); lineTo(20.13F, 3.87F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build().also { _movingIcon = it })
    ChatMessageFormat.Component.CARD -> Triple(R.string.chat_format_card, R.string.preset_card_help, _cardIcon ?: ImageVector.Builder(
        name = "Filled.CreditCard", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(20.0F, 4.0F); lineTo(4.0F, 4.0F); curveToRelative(-1.11F, 0.0F, -1.99F, 0.89F, -1.99F, 2.0F); lineTo(2.0F, 18.0F); curveToRelative(0.0F, 1.11F, 0.89F, 2.0F, 2.0F, 2.0F); horizontalLineToRelative(16.0F); curveToRelative(1.11F, 0.0F, 2.0F, -0.89F, 2.0F, -2.0F); lineTo(22.0F, 6.0F); curveToRelative(0.0F, -1.11F, -0.89F, -2.0F, -2.0F, -2.0F); close(); moveTo(20.0F, 18.0F); lineTo(4.0F, 18.0F); verticalLineToRelative(-6.0F); horizontalLineToRelative(16.0F); verticalLineToRelative(6.0F); close(); moveTo(20.0F, 8.0F); lineTo(4.0F, 8.0F); lineTo(4.0F, 6.0F); horizontalLineToRelative(16.0F); verticalLineToRelative(2.0F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _cardIcon = it })
    ChatMessageFormat.Component.QUOTE -> Triple(R.string.chat_format_quote, R.string.preset_quote_help, _quoteIcon ?: ImageVector.Builder(
        name = "Filled.FormatQuote", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(6.0F, 17.0F); horizontalLineToRelative(3.0F); lineToRelative(2.0F, -4.0F); lineTo(11.0F, 7.0F); lineTo(5.0F, 7.0F); verticalLineToRelative(6.0F); horizontalLineToRelative(3.0F); close(); moveTo(14.0F, 17.0F); horizontalLineToRelative(3.0F); lineToRelative(2.0F, -4.0F); lineTo(19.0F, 7.0F); horizontalLineToRelative(-6.0F); verticalLineToRelative(6.0F); horizontalLineToRelative(3.0F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _quoteIcon = it })
    // Uses a library icon, so like PLAIN it needs no cache slot.
    ChatMessageFormat.Component.NOTICE -> Triple(R.string.chat_format_notice, R.string.preset_notice_help, Icons.Filled.Info)
    ChatMessageFormat.Component.BADGE -> Triple(R.string.chat_format_badge, R.string.preset_badge_help, _badgeIcon ?: ImageVector.Builder(
        name = "Filled.Label", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(17.63F, 5.84F); curveTo(17.27F, 5.33F, 16.67F, 5.0F, 16.0F, 5.0F); lineTo(5.0F, 5.01F); curveTo(3.9F, 5.01F, 3.0F, 5.9F, 3.0F, 7.0F); verticalLineToRelative(10.0F); curveToRelative(0.0F, 1.1F, 0.9F, 1.99F, 2.0F, 1.99F); lineTo(16.0F, 19.0F); curveToRelative(0.67F, 0.0F, 1.27F, -0.33F, 1.63F, -0.84F); lineTo(22.0F, 12.0F); lineToRelative(-4.37F, -6.16F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _badgeIcon = it })
    ChatMessageFormat.Component.HIGHLIGHT -> Triple(R.string.chat_format_highlight, R.string.preset_highlight_help, _highlightIcon ?: ImageVector.Builder(
        name = "Filled.Highlight", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(6.0F, 14.0F); lineToRelative(3.0F, 3.0F); verticalLineToRelative(5.0F); horizontalLineToRelative(6.0F); verticalLineToRelative(-5.0F); lineToRelative(3.0F, -3.0F); verticalLineTo(9.0F); horizontalLineTo(6.0F); verticalLineTo(14.0F); close(); moveTo(11.0F, 2.0F); horizontalLineToRelative(2.0F); verticalLineToRelative(3.0F); horizontalLineToRelative(-2.0F); verticalLineTo(2.0F); close(); moveTo(3.5F, 5.88F); lineToRelative(1.41F, -1.41F); lineToRelative(2.12F, 2.12F); lineTo(5.62F, 8.0F); lineTo(3.5F, 5.88F); close(); moveTo(16.96F, 6.59F); lineToRelative(2.12F, -2.12F); lineToRelative(1.41F, 1.41F); lineTo(18.38F, 8.0F); lineTo(16.96F, 6.59F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _highlightIcon = it })
    ChatMessageFormat.Component.FOOTNOTE -> Triple(R.string.chat_format_footnote, R.string.preset_footnote_help, _footnoteIcon ?: ImageVector.Builder(
        name = "Filled.Notes", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0F, viewportHeight = 24.0F,
    ).apply { addPath(pathData = PathBuilder().apply { moveTo(3.0F, 18.0F); horizontalLineToRelative(12.0F); verticalLineToRelative(-2.0F); lineTo(3.0F, 16.0F); verticalLineToRelative(2.0F); close(); moveTo(3.0F, 6.0F); verticalLineToRelative(2.0F); horizontalLineToRelative(18.0F); lineTo(21.0F, 6.0F); lineTo(3.0F, 6.0F); close(); moveTo(3.0F, 13.0F); horizontalLineToRelative(18.0F); verticalLineToRelative(-2.0F); lineTo(3.0F, 11.0F); verticalLineToRelative(2.0F); close() }.nodes, pathFillType = DefaultFillType, fill = SolidColor(Color.Black), strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F) }.build().also { _footnoteIcon = it })
}

/**
 * The format of one text: the component chips, the colour palette and, for moving text, its
 * direction and speed. Every value is owned by the caller and comes back through its callback.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FormatControls(
    component: ChatMessageFormat.Component,
    onComponentChange: (ChatMessageFormat.Component) -> Unit,
    color: String,
    onColorChange: (String) -> Unit,
    direction: ChatMessageFormat.Direction,
    onDirectionChange: (ChatMessageFormat.Direction) -> Unit,
    speed: ChatMessageFormat.Speed,
    onSpeedChange: (ChatMessageFormat.Speed) -> Unit,
) {
    // The spacing applies between every visible child, so hiding the palette or motion rows also
    // removes their gaps.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The picker's help text is emitted into this column too, so it takes the same 8 dp
        // spacing as the rows below it.
        MessagePresetPicker(component, onComponentChange)
        // Plain text carries no colour, so the palette is offered only for the other components.
        if (component != ChatMessageFormat.Component.PLAIN) {
            // Shown together with the palette under one condition, so the heading never appears
            // without its colours.
            Text(stringResource(R.string.chat_format_color), style = MaterialTheme.typography.labelLarge)
            // Colours wrap across as many rows as the width needs, with 6 dp gaps both across and
            // down.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The empty first entry stands for the theme's own text colour.
                ChatMessageFormat.colors.forEach { entry ->
                    val selected = entry == color
                    // Each swatch reports its own entry string unchanged, so the value the caller
                    // receives is exactly one of the entries in the palette. An empty entry is
                    // painted with the theme's onSurface colour instead of being parsed, while any
                    // other entry goes through parseColor and must be a colour string that
                    // function accepts. The selected swatch, found by plain string equality, gets
                    // a 3 dp primary-coloured border; the others get a 1 dp outline border. The
                    // test tag includes the entry text.
                    Surface(
                        onClick = { onColorChange(entry) },
                        modifier = Modifier.size(32.dp).testTag("preset-color-$entry"),
                        shape = CircleShape,
                        color = if (entry.isEmpty()) MaterialTheme.colorScheme.onSurface else Color(android.graphics.Color.parseColor(entry)),
                        border = BorderStroke(if (selected) 3.dp else 1.dp, if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline),
                    ) {}
                }
            }
        }
        // Direction and speed only mean something for scrolling text.
        if (component == ChatMessageFormat.Component.MOVING) {
            // One chip per direction value. The label test treats every value other than LEFT as
            // right, so a third direction would also be labelled right.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ChatMessageFormat.Direction.entries.forEach { item ->
                    FilterChip(
                        selected = direction == item,
                        onClick = { onDirectionChange(item) },
                        label = { Text(stringResource(if (item == ChatMessageFormat.Direction.LEFT) R.string.chat_format_direction_left else R.string.chat_format_direction_right)) },
                    )
                }
            }
            // One chip per speed value. The label lookup below is an exhaustive when over the
            // enum, so a new speed value must be given a label there.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ChatMessageFormat.Speed.entries.forEach { item ->
                    FilterChip(
                        selected = speed == item,
                        onClick = { onSpeedChange(item) },
                        label = {
                            Text(stringResource(when (item) {
                                // Maps each speed to its own label string.
                                ChatMessageFormat.Speed.SLOW -> R.string.chat_format_speed_slow
                                ChatMessageFormat.Speed.NORMAL -> R.string.chat_format_speed_normal
                                ChatMessageFormat.Speed.FAST -> R.string.chat_format_speed_fast
                            }))
                        },
                    )
                }
            }
        }
    }
}
