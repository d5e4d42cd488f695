/*
 * Enumerates four named colour styles for message actions.
 */
package biz.selvitia.app.features.messageactions

enum class ActionStyle { VIOLET, TEAL, CORAL, GOLD }
