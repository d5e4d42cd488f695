/*
 * Loads a KLIPY result page for a query, kind and locale, then folds success or failure into the
 * shared state while keeping its other fields.
 */
package biz.selvitia.app.features.chat

import android.util.Log
import biz.selvitia.app.data.media.KlipyKind
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun ChatViewModel.runKlipySearch(query: String, kind: KlipyKind, languageTag: String) {
        // Blank queries load at once. Other queries wait 350 ms, which is a cancellation point
        // where a superseded search can stop before any request is made.
        if (query.isNotBlank()) delay(350)
        val result = runCatching {
            klipyRepository.load(query, kind, Locale.forLanguageTag(languageTag))
        }
        result.onSuccess { page ->
            _klipyState.value = _klipyState.value.copy(
                items = page.items,
                next = page.next,
                loading = false,
                error = false,
                configured = true
            )
        }
        result.onFailure { failure ->
            if (failure is CancellationException) throw failure
            // Only the exception type is logged, not its message.
            Log.w("ChatViewModel", "KLIPY request failed: ${failure.javaClass.simpleName}")
            _klipyState.value = _klipyState.value.copy(
                items = emptyList(),
                next = null,
                loading = false,
                error = true,
                configured = klipyRepository.isConfigured
            )
        }
    }
