/*
 * Waits 180 milliseconds, then casts the held d10 to f10 and calls its a with null.
 */
package biz.selvitia.app.features.wallet

import kotlinx.coroutines.delay
import unnamed.d10
import unnamed.f10

private class PhraseFocusDelay(
    private val phraseFieldRequester: d10
) {

    suspend operator fun invoke() {
        delay(180)
        (phraseFieldRequester as f10).a(null)
    }

}
