/*
 * Gallery locale, taken from the configuration's primary locale, or the JVM default when that is
 * null.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import java.util.Locale

import unnamed.Assertions

@Composable
fun galleryLocale(): Locale =
    Assertions.localesOf(LocalConfiguration.current).primary.get() ?: Locale.getDefault()
