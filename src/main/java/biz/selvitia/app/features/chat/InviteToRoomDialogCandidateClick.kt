package biz.selvitia.app.features.chat

/** Click callback for a candidate JID in the invite dialog. */
internal
class InviteToRoomDialogCandidateClick(
	private val onPickCandidate: (String) -> Unit,
	private val jid: String
) : () -> Unit {
	override
	operator fun invoke() {
		// Always passes the jid fixed at construction, not the displayed username.
		onPickCandidate(jid)
	}
}
