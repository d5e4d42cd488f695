/*
 * Immutable catalog state with a loading flag and per-service availability flags, defaulting to
 * loading with nothing available.
 */
package biz.selvitia.app.features.wallet

internal data class ServicesCatalogState(
    val loading: Boolean = true,
    val offersAvailable: Boolean = false,
    val bundlesAvailable: Boolean = false,
    val xoAvailable: Boolean = false,
    val chessAvailable: Boolean = false,
    val audioAvailable: Boolean = false,
    val optionalFailure: Boolean = false,
)
