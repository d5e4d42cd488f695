/*
 * Turns a per-manager content type function into one looked up by index into items.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.PlatformManager

private class PlatformManagerItemContentType(
    private val contentType: (PlatformManager) -> Any?,
    private val items: List<PlatformManager>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
