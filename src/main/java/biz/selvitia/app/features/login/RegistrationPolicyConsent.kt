/*
 * Shows a consent card where the user opens the terms and privacy documents and, once both are
 * marked read, ticks a consent box, plus a dialog that displays one policy page in a WebView. The
 * card holds no state of its own: accepted, termsRead and privacyRead come from the caller and
 * change only when the caller reacts to the callbacks it passed in. The dialog picks a page from
 * the policy kind and platform language and loads it with JavaScript, DOM storage, cache and file
 * access turned off. Its WebViewClient writes loading, error and completion flags into Compose
 * state, and these flags decide what the dialog shows. The dismiss button is enabled only after
 * the exact policy url finished loading without a main-frame, HTTP or SSL error.
 */
package biz.selvitia.app.features.login

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import biz.selvitia.app.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Description

/**
 * Every flag is read from the parameters and every tap is forwarded, so the card changes only when
 * the caller stores the new value and passes it back in.
 */
@Composable
fun RegistrationPolicyConsent(
    accepted: Boolean,
    termsRead: Boolean,
    privacyRead: Boolean,
    onAcceptedChange: (Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    // Consent can only be given once both documents have been read.
    val consentEnabled = termsRead && privacyRead

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = stringResource(R.string.registration_policy_required_title),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = stringResource(R.string.registration_policy_required_explanation),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodyMedium
            )
            TextButton(
                onClick = onTermsClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The icon switches from a document outline to a check mark once termsRead is
                // true; only the check mark gets a spoken description, and the outline is
                // decorative with a null description.
                Icon(
                    imageVector = if (termsRead) Icons.Filled.CheckCircle else Icons.Outlined.Description,
                    contentDescription = if (termsRead) {
                        stringResource(R.string.registration_policy_reviewed)
                    } else {
                        null
                    }
                )
                Text(
                    text = stringResource(R.string.registration_policy_open_terms),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp)
                )
            }
            TextButton(
                onClick = onPrivacyClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Same read-state icon rule as the terms button, driven by privacyRead.
                Icon(
                    imageVector = if (privacyRead) Icons.Filled.CheckCircle else Icons.Outlined.Description,
                    contentDescription = if (privacyRead) {
                        stringResource(R.string.registration_policy_reviewed)
                    } else {
                        null
                    }
                )
                Text(
                    text = stringResource(R.string.registration_policy_open_privacy),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp)
                )
            }

            // The whole row is the toggle target with the checkbox role, so a tap on the label
            // also toggles; while consentEnabled is false the row ignores taps and
            // onAcceptedChange is never called.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(
                        value = accepted,
                        enabled = consentEnabled,
                        role = Role.Checkbox,
                        onValueChange = onAcceptedChange
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null onCheckedChange means the checkbox only draws its state and takes no
                // clicks of its own, leaving one handler, the row's toggleable, for each tap.
                Checkbox(
                    checked = accepted,
                    onCheckedChange = null,
                    enabled = consentEnabled
                )
                Text(
                    text = stringResource(R.string.registration_policy_accept),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The hint disappears once accepted; before that it asks either to tick the box or to
            // read first, e.g. termsRead true with privacyRead false shows the read-first text.
            if (!accepted) {
                Text(
                    text = if (consentEnabled) {
                        stringResource(R.string.registration_policy_check_to_continue)
                    } else {
                        stringResource(R.string.registration_policy_read_first)
                    },
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Only the two link buttons, with no read or consent state; each tap goes straight to the caller's
 * callback.
 */
@Composable
fun RegistrationPolicyLinks(
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        TextButton(
            onClick = onTermsClick
        ) {
            Text(stringResource(R.string.registration_policy_open_terms))
        }
        TextButton(
            onClick = onPrivacyClick
        ) {
            Text(stringResource(R.string.registration_policy_open_privacy))
        }
    }
}

/**
 * The suppression only silences the lint check; the settings below set javaScriptEnabled to false.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun RegistrationPolicyDialog(
    policy: RegistrationPolicy,
    onDismiss: (() -> Unit)? = null,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    // The locale list exists from API 24; older versions fall back to the deprecated single
    // locale, and only the language code of the first locale is used.
    val platformLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales[0].language
    } else {
        @Suppress("DEPRECATION")
        context.resources.configuration.locale.language
    }
    // Only the language code "ar" selects index.html and every other language gets index-en.html,
    // so the terms policy on an English device loads the terms/index-en.html page.
    val policyPage = if (platformLanguage == "ar") "index.html" else "index-en.html"
    val policyKind = if (policy == RegistrationPolicy.TERMS) "terms" else "privacy"
    val url = "https://messenger.example/$policyKind/$policyPage"
    // All four state values are keyed on url, so a change of policy or language resets loading,
    // error, completion and the reload counter together instead of carrying them over.
    var isLoading by remember(url) { mutableStateOf(true) }
    var hasError by remember(url) { mutableStateOf(false) }
    var reachedEnd by remember(url) { mutableStateOf(false) }
    // A counter with no meaning of its own: bumping it changes a LaunchedEffect key and forces
    // another loadUrl of the same url.
    var reloadNonce by remember(url) { mutableIntStateOf(0) }
    // The client below closes over url and these state delegates, so one WebView is built per
    // context and url; with matching remember keys, a new url gets a new WebView whose client sees
    // the new state.
    val webView = remember(context, url) {
        WebView(context).apply {
            settings.javaScriptEnabled = false
            settings.domStorageEnabled = false
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            settings.setSupportMultipleWindows(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = true
            }
            // Third-party cookies are refused for this WebView only, set through the process-wide
            // CookieManager.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
            webViewClient = object : WebViewClient() {
                // Each new load, including a retry, clears error and completion before any result
                // arrives, so flags from an earlier attempt cannot enable the dismiss button.
                override fun onPageStarted(view: WebView?, loadedUrl: String?, favicon: Bitmap?) {
                    isLoading = true
                    hasError = false
                    reachedEnd = false
                }

                // Completion needs the finished url to equal url exactly and no error so far;
                // onPageFinished can also run after a failed load, which is why hasError is
                // checked here, while any finish stops the spinner.
                override fun onPageFinished(view: WebView?, loadedUrl: String?) {
                    isLoading = false
                    if (loadedUrl == url && !hasError) {
                        reachedEnd = true
                    }
                }

                // Only the policy page itself may be shown; every other navigation is blocked.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Returning true cancels the navigation; a null request or url compares
                    // unequal to url and is cancelled as well.
                    return request?.url?.toString() != url
                }

                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, loadedUrl: String?): Boolean {
                    // Older callback with the same exact-match rule on the plain url string.
                    return loadedUrl != url
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Only main-frame failures count, so a missing image or stylesheet on the page
                    // leaves the state unchanged.
                    if (request?.isForMainFrame == true) {
                        hasError = true
                        reachedEnd = false
                    }
                }

                @Suppress("DEPRECATION")
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // This older callback has no frame flag, so only failures of the policy url
                    // itself mark the page as failed.
                    if (failingUrl == url) {
                        hasError = true
                        reachedEnd = false
                    }
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // HTTP status errors such as 404 for the page itself mark it failed; errors
                    // for sub-resources are ignored as above.
                    if (request?.isForMainFrame == true) {
                        hasError = true
                        reachedEnd = false
                    }
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // Any certificate error fails the load whatever the frame, and cancel() makes
                    // the WebView abandon the request instead of proceeding.
                    hasError = true
                    reachedEnd = false
                    handler?.cancel()
                }
            }
        }
    }
    // Keyed on the WebView, so when url changes the old instance is stopped and destroyed as the
    // new one replaces it, and the last one is released when the dialog leaves composition.
    DisposableEffect(webView) {
        onDispose {
            webView.stopLoading()
            webView.destroy()
        }
    }
    // Runs on first composition and again whenever the WebView, url or reloadNonce changes; this
    // is the only call to loadUrl.
    LaunchedEffect(webView, url, reloadNonce) {
        webView.loadUrl(url)
    }

    // A tap outside or a back press calls onContinue, the same callback as the return button, and
    // never onDismiss.
    Dialog(
        onDismissRequest = onContinue,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // With usePlatformDefaultWidth false these fractions apply to the full window, e.g. 94% of
        // its width and 88% of its height.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.88f),
            shape = MaterialTheme.shapes.large
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(
                        if (policy == RegistrationPolicy.TERMS) R.string.terms_of_service
                        else R.string.privacy_policy
                    ),
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.titleLarge
                )
                // The factory returns the remembered instance, so recomposition never creates a
                // second WebView; keyed on it, so a new WebView for another url replaces the view.
                key(webView) {
                    AndroidView(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        factory = { webView }
                    )
                }
                // The spinner sits below the WebView rather than over it and shows until
                // onPageFinished clears isLoading.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                }
                if (hasError) {
                    Text(
                        text = stringResource(R.string.registration_policy_load_failed),
                        color = MaterialTheme.colorScheme.error
                    )
                    // Retry resets the flags before reloading so the spinner appears at once, then
                    // increments reloadNonce to relaunch the load effect.
                    Button(
                        onClick = {
                            hasError = false
                            reachedEnd = false
                            isLoading = true
                            reloadNonce += 1
                        }
                    ) {
                        Text(stringResource(R.string.retry))
                    }
                }
                // The review prompt appears only when a dismiss callback is given and the page
                // counts as completed.
                if (onDismiss != null && reachedEnd) {
                    Text(
                        text = stringResource(R.string.registration_policy_review_prompt),
                        modifier = Modifier.padding(8.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    TextButton(
                        onClick = onContinue
                    ) {
                        Text(stringResource(R.string.registration_policy_return))
                    }
                    // The second button exists only when onDismiss is given; without it the dialog
                    // offers just the return action.
                    if (onDismiss != null) {
                        // Enabled only after the page loaded completely without an error.
                        Button(
                            onClick = onDismiss,
                            enabled = reachedEnd && !hasError
                        ) {
                            Text(stringResource(R.string.action_back))
                        }
                    }
                }
            }
        }
    }
}
