/*
 * Binds the generic intent journal to phrase intents for one account and epoch, using parse and
 * json to read and write stored records. The predicate passed in matches only intents whose
 * account and epoch equal this journal's, and each public method delegates to that journal.
 */
package biz.selvitia.app.features.offers

import android.content.Context

class BundlePhraseJournal(private val storage: BundleIntentStorage, account: String, epoch: String) {
    constructor(context: Context, account: String, epoch: String) : this(PreferenceBundleIntentStorage(context, "bundle_phrase_intents_v1"), account, epoch)

    private val journal = AccountIntentJournal<BundlePhraseIntent>(
        storage,
        account,
        epoch,
        BundlePhraseIntent::parse,
        BundlePhraseIntent::json,
        { intent -> intent.account == account && intent.epoch == epoch },
    )

    fun load(): BundlePhraseIntent? = journal.load()

    fun stage(intent: BundlePhraseIntent): Boolean = journal.stage(intent)

    fun resolve(intent: BundlePhraseIntent): Boolean = journal.resolve(intent)
}
