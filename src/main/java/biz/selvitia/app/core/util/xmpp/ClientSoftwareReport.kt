package biz.selvitia.app.core.util.xmpp

/** Client name and version a session reported (client-name / client-version), each at most 128 characters. */
data class ClientSoftwareReport(val name: String, val version: String)
