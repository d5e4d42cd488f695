package biz.selvitia.app.data.xmpp.handlers

// Callback that ignores the upload result.
internal val defaultMediaHandlerCallback: suspend (String, Boolean) -> Unit = { _, _ -> }
