package biz.selvitia.app.features.wallet

import biz.selvitia.app.features.offers.BundleCheckoutSession

/** Safe variant of [bundleContextCheck]. */
suspend fun bundleContextCheckSafe(session: BundleCheckoutSession?): Result<Boolean> =
    safeCatalog { bundleContextCheck(session) }
