/*
 * A list of media items and an optional token for the next page.
 */
package biz.selvitia.app.data.media

data class KlipyPage(val items: List<KlipyMedia>, val next: String?)
