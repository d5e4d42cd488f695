/*
 * Enumerates four layout choices: GRID, LIST, VERTICAL and HORIZONTAL.
 */
package biz.selvitia.app.features.messageactions

enum class ActionLayout { GRID, LIST, VERTICAL, HORIZONTAL }
