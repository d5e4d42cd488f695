/*
 * Reads the attributes of a namespaced XML element by handing the arguments straight to
 * DirectXmlExtension.attributes.
 */
package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.core.util.xml.DirectXmlExtension

object ForwardXmlMarker {
    fun attributes(xml: String?, element: String, namespace: String): Map<String, String>? =
        DirectXmlExtension.attributes(xml, element, namespace)
}
