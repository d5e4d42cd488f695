package biz.selvitia.app.features.chat.components

// Every item shares the same (null) content type.
private val occupantsSectionItemKey: (Any?) -> Any? = { null }
