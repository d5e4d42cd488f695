/*
 * A content-type function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.scenes

val NullItemContentType: (Any?) -> Any? = { null }
