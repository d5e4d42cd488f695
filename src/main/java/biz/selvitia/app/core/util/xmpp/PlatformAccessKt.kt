@file:JvmName("PlatformAccessKt")

package biz.selvitia.app.core.util.xmpp

// Latest account truth owns independent switches; stale form values must not erase grants.
fun rebasePlatformManager(
    base: PlatformManager,
    draft: PlatformManager,
    latest: PlatformManager,
): PlatformManager {
    // All three snapshots must describe the same account, or require throws
    // IllegalArgumentException.
    require(base.jid == draft.jid && base.jid == latest.jid)
    // Starts from latest and reapplies only roles the draft changed from base, so untouched roles
    // keep latest.
    return PlatformRole.entries.fold(latest) { account, role ->
        if (role.enabled(base) == role.enabled(draft)) {
            account
        } else {
            role.set(account, role.enabled(draft))
        }
    }
}
