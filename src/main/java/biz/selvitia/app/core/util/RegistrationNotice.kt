/*
 * Recognises a registration notice when its first non-blank line equals one of two Arabic titles.
 * It then reads the following "label: value" lines into a map. parse returns null when the title
 * or the account field is missing.
 */
package biz.selvitia.app.core.util

/**
 * Details parsed from a server notice about a new account registration.
 */
data class RegistrationNotice(
    val account: String,
    val utcTime: String?,
    val observedIp: String?,
    val channel: String?,
    val clientClaim: String?,
    val resourceClaim: String?,
    val deviceClaim: String?
) {
    companion object {
        fun parse(body: String): RegistrationNotice? {
            val lines = body.lines().map(String::trim).filter(String::isNotBlank)
            val title = lines.firstOrNull()
            if (title !in setOf("تسجيل حساب جديد", "تسجيل حساب جديد على هذا الخادم")) return null
            val fields = lines.drop(1).mapNotNull { line ->
                val index = line.indexOf(':')
                // Splits at the first colon, so values may contain colons; lines without a colon
                // or with an empty label are dropped, and a repeated label keeps its last value.
                if (index < 1) null else line.substring(0, index).trim() to line.substring(index + 1).trim()
            }.toMap()
            // Tries the alternative labels in order; blank values and either placeholder phrase
            // count as absent.
            fun field(vararg labels: String) = labels.firstNotNullOfOrNull(fields::get)
                ?.takeIf { it.isNotBlank() && it != "غير متاح" && it != "لم يرسل العميل هذه المعلومة" }
            val account = field("الحساب") ?: return null
            // The time loses a trailing " UTC", and the channel's transport detail is shortened to
            // XMPP.
            return RegistrationNotice(
                account = account,
                utcTime = field("الوقت (UTC)", "الوقت")?.removeSuffix(" UTC"),
                observedIp = field("عنوان IP المرصود", "عنوان IP"),
                channel = field("قناة التسجيل", "مصدر التسجيل")?.replace("XMPP (TCP/BOSH)", "XMPP"),
                clientClaim = field("العميل (بإقرار العميل)", "العميل (مصرح به)"),
                resourceClaim = field("المورد (بإقرار العميل)", "مورد التسجيل (مصرح به)"),
                deviceClaim = field("الجهاز (بإقرار العميل)", "نوع الجهاز (مصرح به)")
            )
        }
    }
}
