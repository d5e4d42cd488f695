package biz.selvitia.app.core.ui.components

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import biz.selvitia.app.R

// Bundled distinction fonts (R.font.*); null/unknown codes fall back to the default family.
private val amiriFamily = FontFamily(Font(R.font.amiri, FontWeight.Bold))
private val marheyFamily = FontFamily(Font(R.font.marhey, FontWeight.Bold))
private val loraFamily = FontFamily(Font(R.font.lora, FontWeight.Bold))
/**
 * Each family holds only a Bold face, so text in any weight resolves to it. Building them once at
 * file level means every lookup returns the same instance.
 */
private val dancingFamily = FontFamily(Font(R.font.dancingscript, FontWeight.Bold))

/** Map a distinction font code to a Compose [FontFamily]. */
fun distinctionFontFamily(code: String?): FontFamily = when (code) {
    "amiri" -> amiriFamily
    "marhey" -> marheyFamily
    "lora" -> loraFamily
    "serif" -> FontFamily.Serif
    "dancing-script" -> dancingFamily
    else -> FontFamily.Default
}
