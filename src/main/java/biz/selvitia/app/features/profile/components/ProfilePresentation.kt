package biz.selvitia.app.features.profile.components

import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.PlatformIdentity

/**
 * Defaults describe a profile with no identity and no distinction effects.
 */
data class ProfilePresentation(
    val identity: PlatformIdentity? = null,
    val effects: List<DistinctionEffect> = emptyList(),
)
