package biz.selvitia.app.features.admin

// Default contentType lambda for a lazy items() call: no item has a content type.
val RoomOfferItemNoContentType: (Any?) -> Any? = { null }
