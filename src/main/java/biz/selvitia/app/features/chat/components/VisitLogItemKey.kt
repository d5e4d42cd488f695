package biz.selvitia.app.features.chat.components

// Every item shares the same (null) content type.
private val visitLogItemKey: (Any?) -> Any? = { null }
