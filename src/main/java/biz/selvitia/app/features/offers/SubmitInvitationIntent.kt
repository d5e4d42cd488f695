/*
 * Submits an invitation intent through the checkout session and records the returned receipt
 * status in shared UI state.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

/**
 * The session must be current and the page epoch must match the intent's, and the session is
 * checked again after the call. busy spans the call and is always cleared. A failed check or an
 * exception sets failed, but cancellation is rethrown. Any status except "unknown" resolves the
 * journal entry, clears pending and bumps generation.
 */
private suspend fun submitInvitationIntent( session: BundleCheckoutSession?, intent: BundleInvitationIntent, busy: MutableState<Boolean>, failed: MutableState<Boolean>, page: MutableState<BundleInvitationPage?>, result: MutableState<String?>, journal: MutableState<BundleInvitationJournal?>, pending: MutableState<BundleInvitationIntent?>, generation: MutableIntState, ) { busy.value = true; failed.value = false; try { check(session != null && session.isCurrent() && page.value?.epoch == intent.epoch); val status = session.invitationReceipt(intent); check(session.isCurrent()); result.value = status; if (status != "unknown") { check(journal.value?.resolve(intent) == true); pending.value = null; generation.intValue++ } } catch (error: CancellationException) { throw error } catch (_: Exception) { failed.value = true } finally { busy.value = false } }
