package biz.selvitia.app.features.messageactions.post

/** Reading flow of the whole post. */
enum class PostFlow { LTR, RTL }
