/*
 * Wraps an AccountIntentJournal of gift intents for one account and epoch, by default in the
 * preference storage named bundle_gift_intents_v1, with a predicate matching intents by account
 * and epoch; load, stage and resolve delegate to it.
 */
package biz.selvitia.app.features.offers

import android.content.Context

class BundleGiftJournal(private val storage: BundleIntentStorage, account: String, epoch: String) {
    constructor(context: Context, account: String, epoch: String) : this(
        PreferenceBundleIntentStorage(context, "bundle_gift_intents_v1"), account, epoch
    )
    private val journal = AccountIntentJournal<BundleGiftIntent>(
        storage, account, epoch, BundleGiftIntent::parse, BundleGiftIntent::json,
        { intent: BundleGiftIntent -> intent.account == account && intent.epoch == epoch }
    )
    fun load() = journal.load()
    fun stage(intent: BundleGiftIntent) = journal.stage(intent)
    fun resolve(intent: BundleGiftIntent) = journal.resolve(intent)
}
