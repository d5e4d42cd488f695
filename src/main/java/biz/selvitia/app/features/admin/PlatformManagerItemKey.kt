/*
 * Turns a per-manager key function into one looked up by index into items, and out-of-range
 * indexes throw.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.PlatformManager

private class PlatformManagerItemKey(
    private val key: (PlatformManager) -> Any,
    private val items: List<PlatformManager>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
