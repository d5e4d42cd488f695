/*
 * Builds a security policy from app defaults and string resources, collects facts about the
 * installed package, and hands both to SecurityPolicyEvaluator to decide whether the app may run
 * or connect. Local and connection checks run synchronously, and localize rewrites their HardBlock
 * messages from resources. The remote check suspends and maps AppVersionManager's status onto the
 * same SecurityDecision type. Because policy is a getter, each evaluation builds a fresh policy
 * and re-reads its message strings.
 */
package biz.selvitia.app.core.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

import biz.selvitia.app.R
import biz.selvitia.app.core.util.AppVersionManager
import biz.selvitia.app.data.local.AppDefaults

import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale

class AppSecurityGuard(
    private val context: Context
) {
    /**
     * Computed on every read, not stored; each evaluate call creates its own
     * SecurityPolicyEvaluator from it.
     */
    private val policy: SecurityPolicy
        get() = SecurityPolicy(
            expectedPackageName = "biz.selvitia.app",
            allowedXmppDomains = AppDefaults.ALLOWED_XMPP_DOMAINS,
            allowedMucDomains = AppDefaults.ALLOWED_MUC_DOMAINS,
            allowedConnectionYears = AppDefaults.ALLOWED_CONNECTION_YEARS,
            minAllowedVersionCode = 1,
            minRecommendedVersionCode = 1,
            expectedSignatureSha256 = AppDefaults.EXPECTED_SIGNATURE_SHA256,
            allowDebugBuild = false,
            allowDebuggableRelease = false,
            updateUrl = "https://chat.example",
            softUpdateMessage = context.getString(R.string.security_update_recommended),
            hardUpdateMessage = context.getString(R.string.security_update_required)
        )

    /**
     * Hosts are passed unchanged; matching against the allowed domain lists happens inside the
     * evaluator.
     */
    fun evaluateConnection(userDomain: String, host: String, mucHost: String): SecurityDecision =
        localize(SecurityPolicyEvaluator(policy).evaluateConnection(
            ConnectionSecurityFacts(userDomain, host, mucHost)
        ))

    fun evaluateLocal(): SecurityDecision =
        localize(SecurityPolicyEvaluator(policy).evaluateLocal(localFacts()))

    suspend fun evaluateRemote(requestedHost: String): SecurityDecision {
        // Strip any port, and fall back to the default domain for hosts outside the allowed list
        val domain = requestedHost.substringBefore(':').lowercase(Locale.ROOT)
            .takeIf { it in policy.allowedXmppDomains } ?: "chat.example"
        // For example, "Chat.Other:5222" becomes "chat.other", and a domain not in the list is
        // replaced by the default. Checking counts as Allowed, so a status check still in progress
        // does not block. Error always blocks: only the exact stale-response text selects the
        // device-clock message, and any other error text gets the generic verification failure.
        return when (val status = AppVersionManager.checkAppStatus(domain)) {
            AppVersionManager.AppStatus.Allowed,
            AppVersionManager.AppStatus.Checking -> SecurityDecision.Allowed
            is AppVersionManager.AppStatus.RecommendedUpdate ->
                SecurityDecision.SoftUpdate(status.message, status.url)
            is AppVersionManager.AppStatus.MustUpdate ->
                SecurityDecision.HardBlock(
                    SecurityBlockReason.VERSION_TOO_OLD,
                    status.message,
                    status.url
                )
            is AppVersionManager.AppStatus.Maintenance ->
                SecurityDecision.HardBlock(SecurityBlockReason.REMOTE_MAINTENANCE, status.message)
            is AppVersionManager.AppStatus.SecurityLock ->
                SecurityDecision.HardBlock(SecurityBlockReason.REMOTE_SECURITY_ERROR, status.message)
            is AppVersionManager.AppStatus.Error -> SecurityDecision.HardBlock(
                SecurityBlockReason.REMOTE_SECURITY_ERROR,
                if (status.msg == "Stale version policy response") {
                    context.getString(R.string.security_check_device_clock)
                } else {
                    context.getString(R.string.security_policy_verification_failed)
                }
            )
        }
    }

    /**
     * versionCode and isDebugBuild are fixed literals here; only the package name, year,
     * debuggable flag and signatures are read from the device.
     */
    private fun localFacts(): LocalAppSecurityFacts =
        LocalAppSecurityFacts(
            packageName = context.packageName,
            versionCode = 109,
            currentYear = Calendar.getInstance().get(Calendar.YEAR),
            isDebugBuild = false,
            isDebuggablePackage = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            signatureSha256 = currentSignatureSha256()
        )

    /**
     * Returns the lowercase hex SHA-256 of each signing certificate as a set, so duplicates
     * collapse. Any exception from the package manager or digest yields an empty set.
     */
    fun currentSignatureSha256(): Set<String> = runCatching {
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
        }
        // On API 28+ this reads the current signers from signingInfo, and a null signingInfo gives
        // an empty list. Older versions use the deprecated signatures array.
        val certificates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.signingInfo?.apkContentsSigners.orEmpty()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.signatures.orEmpty()
        }
        // Each byte becomes two hex digits, so each digest is a 64-character string.
        certificates.map { signature ->
            MessageDigest.getInstance("SHA-256")
                .digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }.toSet()
    }.getOrDefault(emptySet())

    /**
     * Only HardBlock is rewritten; Allowed and SoftUpdate keep the evaluator's messages unchanged.
     */
    private fun localize(decision: SecurityDecision): SecurityDecision =
        when (decision) {
            SecurityDecision.Allowed -> decision
            is SecurityDecision.SoftUpdate -> decision
            is SecurityDecision.HardBlock -> decision.copy(
                message = localizedMessage(decision.reason, decision.message)
            )
        }

    private fun localizedMessage(reason: SecurityBlockReason, fallback: String): String {
        val resource = when (reason) {
            SecurityBlockReason.PACKAGE_MISMATCH -> R.string.security_block_package
            SecurityBlockReason.DEBUGGABLE_RELEASE -> R.string.security_block_debuggable
            SecurityBlockReason.SIGNATURE_MISMATCH -> R.string.security_block_signature
            SecurityBlockReason.EXPIRED_YEAR -> R.string.security_block_year
            SecurityBlockReason.VERSION_TOO_OLD -> R.string.security_update_required
            SecurityBlockReason.DOMAIN_MISMATCH -> R.string.security_block_domain
            SecurityBlockReason.TAMPERING_DETECTED -> R.string.security_tampering_detected
            SecurityBlockReason.REMOTE_MAINTENANCE -> R.string.security_block_maintenance
            SecurityBlockReason.REMOTE_SECURITY_ERROR -> R.string.security_app_disabled
        }
        // If the resource lookup throws, the evaluator's message is kept. VERSION_TOO_OLD uses the
        // same string as the policy's hard update message.
        return runCatching { context.getString(resource) }.getOrDefault(fallback)
    }
}
