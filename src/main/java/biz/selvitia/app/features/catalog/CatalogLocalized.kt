package biz.selvitia.app.features.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.os.ConfigurationCompat

/** Picks the Arabic or English catalog text by the current locale, falling back to the other when blank. */
@Composable
fun catalogLocalized(ar: String, en: String): String {
    val arabic = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language == "ar"
    return if (arabic) ar.ifBlank { en } else en.ifBlank { ar }
}

/** The same choice, called on the Arabic text. */
@Composable
@JvmName("catalogLocalizedFrom")
fun String.catalogLocalized(en: String): String = catalogLocalized(this, en)
