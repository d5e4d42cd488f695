/*
 * Navigation target for an account; route() uses the catalog's route when one is set, otherwise
 * the page's route.
 */
package biz.selvitia.app.features.messageactions

data class ActionNavigation(
    val account: String,
    val page: ActionPage = ActionPage.SERVICES,
    val catalog: ActionTarget.Catalog? = null
) {
    fun route(): String = catalog?.route() ?: page.route
}
