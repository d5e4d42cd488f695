/*
 * Enumerates the four sort choices: online, name, recent and unread.
 */
package biz.selvitia.app.features.roster

enum class ContactSort {
    ONLINE, NAME, RECENT, UNREAD
}
