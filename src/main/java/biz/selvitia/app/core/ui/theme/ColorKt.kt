/*
 * Defines fixed light and dark color sets for Material roles as top-level Color values: primary,
 * secondary, tertiary and error each get an on-color, a container and an on-container color, plus
 * background and surface with their on-colors. Each literal is 0xAARRGGBB with full alpha. The
 * JvmName annotation pins the JVM facade class to ColorKt, so Java callers reach these values as
 * static getters on ColorKt.
 */
@file:JvmName("ColorKt")

package biz.selvitia.app.core.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryLight: Color = Color(0xFF006B5E)

val OnPrimaryLight: Color = Color(0xFFFFFFFF)

val PrimaryContainerLight: Color = Color(0xFF78F8E2)

val OnPrimaryContainerLight: Color = Color(0xFF00201B)

val SecondaryLight: Color = Color(0xFF4B635D)

val OnSecondaryLight: Color = Color(0xFFFFFFFF)

val SecondaryContainerLight: Color = Color(0xFFCEE9E1)

val OnSecondaryContainerLight: Color = Color(0xFF07201B)

val TertiaryLight: Color = Color(0xFF426277)

val OnTertiaryLight: Color = Color(0xFFFFFFFF)

val TertiaryContainerLight: Color = Color(0xFFC6E7FF)

val OnTertiaryContainerLight: Color = Color(0xFF001E2D)

val ErrorLight: Color = Color(0xFFBA1A1A)

val OnErrorLight: Color = Color(0xFFFFFFFF)

val ErrorContainerLight: Color = Color(0xFFFFDAD6)

val OnErrorContainerLight: Color = Color(0xFF410002)

val BackgroundLight: Color = Color(0xFFFBFDFB)

val OnBackgroundLight: Color = Color(0xFF191C1B)

/**
 * Same value as BackgroundLight, so background and surface render identically in light mode.
 */
val SurfaceLight: Color = Color(0xFFFBFDFB)

val OnSurfaceLight: Color = Color(0xFF191C1B)

val PrimaryDark: Color = Color(0xFF59DBC6)

val OnPrimaryDark: Color = Color(0xFF003830)

val PrimaryContainerDark: Color = Color(0xFF005046)

/**
 * Equals PrimaryContainerLight; the dark secondary, tertiary and error on-container colors
 * likewise equal their light container colors.
 */
val OnPrimaryContainerDark: Color = Color(0xFF78F8E2)

val SecondaryDark: Color = Color(0xFFB2CCC5)

val OnSecondaryDark: Color = Color(0xFF1D352F)

val SecondaryContainerDark: Color = Color(0xFF334B45)

val OnSecondaryContainerDark: Color = Color(0xFFCEE9E1)

val TertiaryDark: Color = Color(0xFFAACBE3)

val OnTertiaryDark: Color = Color(0xFF0F3447)

val TertiaryContainerDark: Color = Color(0xFF294A5F)

val OnTertiaryContainerDark: Color = Color(0xFFC6E7FF)

val ErrorDark: Color = Color(0xFFFFB4AB)

val OnErrorDark: Color = Color(0xFF690005)

val ErrorContainerDark: Color = Color(0xFF93000A)

val OnErrorContainerDark: Color = Color(0xFFFFDAD6)

/**
 * Equals OnBackgroundLight, and OnBackgroundDark is close to but not equal to BackgroundLight.
 */
val BackgroundDark: Color = Color(0xFF191C1B)

val OnBackgroundDark: Color = Color(0xFFE1E3E0)

val SurfaceDark: Color = Color(0xFF191C1B)

val OnSurfaceDark: Color = Color(0xFFE1E3E0)
