/*
 * Names the three ways the games view can be laid out.
 */
package biz.selvitia.app.features.games

enum class GamesDisplay { FULL, SPLIT, FLOATING }
