/*
 * Enumerates three shape choices, ROUNDED, SQUARE and PILL, with no behavior.
 */
package biz.selvitia.app.features.messageactions

enum class ActionShape { ROUNDED, SQUARE, PILL }
