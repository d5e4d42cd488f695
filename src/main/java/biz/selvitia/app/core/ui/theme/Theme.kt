package biz.selvitia.app.core.ui.theme

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import biz.selvitia.app.data.local.AppSettings
import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme

/** App settings available to the whole composition. */
val LocalAppSettings: ProvidableCompositionLocal<AppSettings> = staticCompositionLocalOf { AppSettings() }

/**
 * Resolved chat bubble colors exposed as a CompositionLocal so renderers
 * can read configured background and foreground colors without threading
 * them through every call site.
 */
val LocalChatBubbleColors: ProvidableCompositionLocal<ChatBubbleColors> = staticCompositionLocalOf { defaultChatBubbleColors() }

/**
 * This is used only when no provider is in scope. It takes all four colors from the "syria"
 * palette, with no dark-mode blending or user text colors.
 */
private fun defaultChatBubbleColors(): ChatBubbleColors = ChatBubbleColors(
    SelviTiaPalettes.byId("syria").outgoingBubble,
    SelviTiaPalettes.byId("syria").incomingBubble,
    SelviTiaPalettes.byId("syria").onOutgoingBubble,
    SelviTiaPalettes.byId("syria").onIncomingBubble
)

/**
 * A themeMode other than "light" or "dark" defers to isSystemInDarkTheme(). The dynamicColor default follows
 * settings, but callers may override either parameter.
 */
@Composable
fun SelviTiaTheme(
    settings: AppSettings = AppSettings(),
    darkTheme: Boolean = when (settings.themeMode) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    },
    dynamicColor: Boolean = settings.useDynamicTheming,
    content: @Composable () -> Unit,
) {
    // Resolve palette from Settings (preset or "custom").
    val paletteSelected: SelviTiaPalette =
        if (settings.themePreset == "custom") {
            // Custom starts from the "syria" palette and overrides only the primary and bubble
            // colors. The on-bubble colors here are auto-picked. The user's bubble text colors are
            // applied later by readableText.
            SelviTiaPalettes.byId("syria").copy(
                primary = Color(settings.primaryColor),
                outgoingBubble = Color(settings.outgoingBubbleColor),
                incomingBubble = Color(settings.incomingBubbleColor),
                onOutgoingBubble = readableOn(Color(settings.outgoingBubbleColor)),
                onIncomingBubble = readableOn(Color(settings.incomingBubbleColor))
            )
        } else {
            // Every preset other than "custom" is looked up by its id.
            SelviTiaPalettes.byId(settings.themePreset)
        }

    val context = LocalContext.current

    // Dynamic colors are used on Android 12 (API 31) or newer when enabled in Settings.
    val canUseDynamicColor = dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    val baseScheme = if (canUseDynamicColor) {
        // API 34+ reads the system color resources; API 31-33 derives the
        // colors from the dynamic tonal palette.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Each role reads the matching system color resource for the active mode. The inverse
            // roles (inversePrimary, inverseSurface, inverseOnSurface) read the opposite mode's
            // resource.
            val full = SystemColors
            if (darkTheme) {
                darkColorScheme(
                    primary = full.color(context, android.R.color.system_primary_dark),
                    onPrimary = full.color(context, android.R.color.system_on_primary_dark),
                    primaryContainer = full.color(context, android.R.color.system_primary_container_dark),
                    onPrimaryContainer = full.color(context, android.R.color.system_on_primary_container_dark),
                    inversePrimary = full.color(context, android.R.color.system_primary_light),
                    secondary = full.color(context, android.R.color.system_secondary_dark),
                    onSecondary = full.color(context, android.R.color.system_on_secondary_dark),
                    secondaryContainer = full.color(context, android.R.color.system_secondary_container_dark),
                    onSecondaryContainer = full.color(context, android.R.color.system_on_secondary_container_dark),
                    tertiary = full.color(context, android.R.color.system_tertiary_dark),
                    onTertiary = full.color(context, android.R.color.system_on_tertiary_dark),
                    tertiaryContainer = full.color(context, android.R.color.system_tertiary_container_dark),
                    onTertiaryContainer = full.color(context, android.R.color.system_on_tertiary_container_dark),
                    background = full.color(context, android.R.color.system_background_dark),
                    onBackground = full.color(context, android.R.color.system_on_background_dark),
                    surface = full.color(context, android.R.color.system_surface_dark),
                    onSurface = full.color(context, android.R.color.system_on_surface_dark),
                    surfaceVariant = full.color(context, android.R.color.system_surface_variant_dark),
                    onSurfaceVariant = full.color(context, android.R.color.system_on_surface_variant_dark),
                    surfaceTint = full.color(context, android.R.color.system_primary_dark),
                    inverseSurface = full.color(context, android.R.color.system_surface_light),
                    inverseOnSurface = full.color(context, android.R.color.system_on_surface_light),
                    outline = full.color(context, android.R.color.system_outline_dark),
                    outlineVariant = full.color(context, android.R.color.system_outline_variant_dark),
                    surfaceBright = full.color(context, android.R.color.system_surface_bright_dark),
                    surfaceContainer = full.color(context, android.R.color.system_surface_container_dark),
                    surfaceContainerHigh = full.color(context, android.R.color.system_surface_container_high_dark),
                    surfaceContainerHighest = full.color(context, android.R.color.system_surface_container_highest_dark),
                    surfaceContainerLow = full.color(context, android.R.color.system_surface_container_low_dark),
                    surfaceContainerLowest = full.color(context, android.R.color.system_surface_container_lowest_dark),
                    surfaceDim = full.color(context, android.R.color.system_surface_dim_dark),
                )
            } else {
                // This is the light counterpart of the dark branch: the *_light resources are
                // used, with the inverse roles taken from the *_dark ones.
                lightColorScheme(
                    primary = full.color(context, android.R.color.system_primary_light),
                    onPrimary = full.color(context, android.R.color.system_on_primary_light),
                    primaryContainer = full.color(context, android.R.color.system_primary_container_light),
                    onPrimaryContainer = full.color(context, android.R.color.system_on_primary_container_light),
                    inversePrimary = full.color(context, android.R.color.system_primary_dark),
                    secondary = full.color(context, android.R.color.system_secondary_light),
                    onSecondary = full.color(context, android.R.color.system_on_secondary_light),
                    secondaryContainer = full.color(context, android.R.color.system_secondary_container_light),
                    onSecondaryContainer = full.color(context, android.R.color.system_on_secondary_container_light),
                    tertiary = full.color(context, android.R.color.system_tertiary_light),
                    onTertiary = full.color(context, android.R.color.system_on_tertiary_light),
                    tertiaryContainer = full.color(context, android.R.color.system_tertiary_container_light),
                    onTertiaryContainer = full.color(context, android.R.color.system_on_tertiary_container_light),
                    background = full.color(context, android.R.color.system_background_light),
                    onBackground = full.color(context, android.R.color.system_on_background_light),
                    surface = full.color(context, android.R.color.system_surface_light),
                    onSurface = full.color(context, android.R.color.system_on_surface_light),
                    surfaceVariant = full.color(context, android.R.color.system_surface_variant_light),
                    onSurfaceVariant = full.color(context, android.R.color.system_on_surface_variant_light),
                    surfaceTint = full.color(context, android.R.color.system_primary_light),
                    inverseSurface = full.color(context, android.R.color.system_surface_dark),
                    inverseOnSurface = full.color(context, android.R.color.system_on_surface_dark),
                    outline = full.color(context, android.R.color.system_outline_light),
                    outlineVariant = full.color(context, android.R.color.system_outline_variant_light),
                    surfaceBright = full.color(context, android.R.color.system_surface_bright_light),
                    surfaceContainer = full.color(context, android.R.color.system_surface_container_light),
                    surfaceContainerHigh = full.color(context, android.R.color.system_surface_container_high_light),
                    surfaceContainerHighest = full.color(context, android.R.color.system_surface_container_highest_light),
                    surfaceContainerLow = full.color(context, android.R.color.system_surface_container_low_light),
                    surfaceContainerLowest = full.color(context, android.R.color.system_surface_container_lowest_light),
                    surfaceDim = full.color(context, android.R.color.system_surface_dim_light),
                )
            }
        } else {
            // API 31-33: colors taken from the dynamic tonal palette.
            // Background and surface share one value here, and surfaceDim takes that same value
            // too. Scrim is set only in this API 31-33 path. Material's dynamic schemes build
            // exactly this from the dynamic tonal palette.
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
    } else {
        // Without dynamic colors the whole scheme is built from the selected palette for the
        // current mode.
        paletteSelected.toColorScheme(darkTheme)
    }

    // With dynamic colors active the bubble backgrounds come from the color
    // scheme; text colors are then picked to stay readable on them.
    val outgoingBg: Color = when {
        // When dynamic colors are active, both bubble backgrounds come from the scheme, so preset
        // and custom bubble colors are ignored. canUseDynamicColor already requires API 31 or
        // newer.
        canUseDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            baseScheme.primaryContainer

        // In dark mode the palette's outgoing bubble is blended toward a scheme color.
        darkTheme -> blend(
            from = paletteSelected.outgoingBubble,
            to = baseScheme.surface,
            amount = 0.78f
        )
        else -> paletteSelected.outgoingBubble
    }
    // In dark mode the incoming bubble uses the same scheme color as in the dynamic case. The
    // palette's incoming bubble is only used in light mode without dynamic colors.
    val incomingBg: Color = when {
        canUseDynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            baseScheme.surfaceVariant

        // Dark mode takes the incoming background from baseScheme.r, the same field as the dynamic
        // branch, so custom incoming bubble colors do not apply in dark mode.
        darkTheme -> baseScheme.surfaceVariant
        else -> paletteSelected.incomingBubble
    }
    // Text colors are resolved only after the final backgrounds are known, because contrast is
    // measured against the actual bubble color, not the palette's.
    val onOut: Color = readableText(settings.outgoingBubbleTextColor, outgoingBg)
    val onIn: Color = readableText(settings.incomingBubbleTextColor, incomingBg)
    val resolvedBubbleColors = ChatBubbleColors(
        outgoingBg,
        incomingBg,
        onOut,
        onIn
    )

    // Both locals are provided around MaterialTheme, so everything inside content reads these settings and
    // bubble colors rather than the defaults.
    CompositionLocalProvider(
        LocalAppSettings provides settings,
        LocalChatBubbleColors provides resolvedBubbleColors
    ) {
        MaterialTheme(
            colorScheme = baseScheme,
            typography = typography,
            content = content,
        )
    }
}

/** Blends two colors toward "to" by [amount] (0..1), keeping the alpha of "from". */
private fun blend(from: Color, to: Color, amount: Float): Color {
    // Clamping keeps the result between "from" and "to" even if a caller passes an amount outside
    // 0..1.
    val t = amount.coerceIn(0f, 1f)
    return Color(
        red = from.red + (to.red - from.red) * t,
        green = from.green + (to.green - from.green) * t,
        blue = from.blue + (to.blue - from.blue) * t,
        alpha = from.alpha
    )
}

/** Computes a relative-luminance contrast ratio between two colors (WCAG 2.x). */
private fun contrast(a: Color, b: Color): Float {
    // The 0.05 offset keeps the ratio finite for pure black. The ratio runs from 1 (identical
    // luminance) to 21 (white on black: 1.05 / 0.05). Ordering by max and min makes the result the
    // same for either argument order.
    val la = maxOf(a.luminance(), b.luminance()) + 0.05f
    val lb = minOf(a.luminance(), b.luminance()) + 0.05f
    return la / lb
}

/**
 * Returns a near-black tone or white, whichever has better contrast against
 * [bg]. Used when the user does not specify an explicit text color for that
 * bubble.
 */
private fun readableOn(bg: Color): Color {
    // The text is a fixed near-black tone rather than pure black. The white option is pure white.
    val black = Color(0xFF161A18)
    val white = Color.White
    // On an exact tie the near-black tone wins.
    return if (contrast(black, bg) >= contrast(white, bg)) black else white
}

/** Returns the user's explicit text color if non-zero, else auto-pick readable. */
private fun readableText(selected: Int, bg: Color): Color {
    // Zero means "no explicit color". A fully transparent black (ARGB 0) therefore can never be
    // kept as a user choice.
    if (selected == 0) return readableOn(bg)
    // For example, white text has luminance 1.0. On a bubble with luminance 0.2 it gives (1.0 +
    // 0.05) / (0.2 + 0.05) = 4.2, which is below 4.5, so readableOn is used instead.
    val candidate = Color(selected)
    // If the user's pick does not reach 4.5:1 against the bubble bg, fall back
    // to a readable color so the text never becomes invisible.
    return if (contrast(candidate, bg) >= 4.5f) candidate else readableOn(bg)
}

/** Reads a system color resource (API 34 dynamic color roles). */
private object SystemColors {
    fun color(context: Context, id: Int): Color = Color(context.resources.getColor(id, context.theme))
}

/** The app's type scale: Material's defaults. */
private val typography = Typography()

/** The palette's anchors and per-mode surfaces over Material's baseline roles. */
private fun SelviTiaPalette.toColorScheme(dark: Boolean): ColorScheme =
    if (dark) {
        darkColorScheme(
            primary = primary, onPrimary = readableOn(primary),
            secondary = secondary, onSecondary = readableOn(secondary),
            tertiary = tertiary, onTertiary = readableOn(tertiary),
            background = darkBackground, onBackground = readableOn(darkBackground),
            surface = darkSurface, onSurface = readableOn(darkSurface),
            surfaceVariant = darkSurfaceVariant, onSurfaceVariant = readableOn(darkSurfaceVariant),
        )
    } else {
        lightColorScheme(
            primary = primary, onPrimary = readableOn(primary),
            secondary = secondary, onSecondary = readableOn(secondary),
            tertiary = tertiary, onTertiary = readableOn(tertiary),
            background = lightBackground, onBackground = readableOn(lightBackground),
            surface = lightSurface, onSurface = readableOn(lightSurface),
            surfaceVariant = lightSurfaceVariant, onSurfaceVariant = readableOn(lightSurfaceVariant),
        )
    }
