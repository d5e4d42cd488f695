/*
 * Call history filters, each holding the string resource id for its label.
 */
package biz.selvitia.app.features.audio

import biz.selvitia.app.R

enum class CallsFilter(val label: Int) {
    All(R.string.calls_all),
    Missed(R.string.calls_missed),
    Incoming(R.string.voice_history_incoming),
    Outgoing(R.string.voice_history_outgoing),
}
