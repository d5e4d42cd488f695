/*
 * A key function that returns null for every item it is given.
 */
package biz.selvitia.app.features.safety

val ItemsDefaultKey: (Any?) -> Any? = { null }
