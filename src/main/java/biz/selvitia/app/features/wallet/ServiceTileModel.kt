/*
 * Holds one tile's drawable and string resource ids, its tone and the callback run on click.
 */
package biz.selvitia.app.features.wallet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ServiceTileModel(
    @param:DrawableRes val icon: Int,
    @param:StringRes val title: Int,
    @param:StringRes val summary: Int,
    val tone: ServiceTileTone,
    val onClick: () -> Unit,
)
