/*
 * Gives every platform manager a null content type, so all share one.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.PlatformManager

private object PlatformManagerNoContentType : (PlatformManager) -> Any? {
    override fun invoke(item: PlatformManager): Any? = null
}
