package biz.selvitia.app.features.wallet

import biz.selvitia.app.features.offers.BundleCheckoutSession

/**
 * Verifies an active bundle checkout context exists.
 */
suspend fun bundleContextCheck(session: BundleCheckoutSession?): Boolean =
    session?.context() != null
