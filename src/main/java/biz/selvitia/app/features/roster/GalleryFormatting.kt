/*
 * Gallery locale, taken from the configuration's primary locale, or the JVM default when that is
 * null.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import java.util.Locale

import androidx.core.os.ConfigurationCompat

@Composable
fun galleryLocale(): Locale =
    ConfigurationCompat.getLocales(LocalConfiguration.current).get(0) ?: Locale.getDefault()
