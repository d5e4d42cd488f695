/*
 * Keeps a bundle invitation intent for one account and epoch. It wires AccountIntentJournal to
 * BundleInvitationIntent's parse and json.
 */
package biz.selvitia.app.features.offers

import android.content.Context

internal class BundleInvitationJournal(
    private val storage: BundleIntentStorage,
    account: String,
    epoch: String,
) {
    /**
     * Builds the journal on PreferenceBundleIntentStorage named bundle_invitation_intents_v1.
     */
    constructor(context: Context, account: String, epoch: String) : this(
        PreferenceBundleIntentStorage(context, "bundle_invitation_intents_v1"),
        account,
        epoch,
    )
    private val journal = AccountIntentJournal(
        storage, account, epoch, BundleInvitationIntent::parse, BundleInvitationIntent::json,
        { intent -> intent.account == account && intent.epoch == epoch },
    )

    fun load(): BundleInvitationIntent? = journal.load()
    fun stage(intent: BundleInvitationIntent): Boolean = journal.stage(intent)
    fun resolve(intent: BundleInvitationIntent): Boolean = journal.resolve(intent)
}
