/*
 * Lists the pages an action can open, each pairing a wire name with a navigation route, which need
 * not match.
 */
package biz.selvitia.app.features.messageactions

enum class ActionPage(
    val wire: String,
    val route: String,
) {
    SERVICES("services", "services"),
    OFFERS("offers", "room-offers"),
    WALLET("wallet", "wallet"),
    SETTINGS("settings", "settings"),
    BUNDLES("bundles", "bundle-offers"),
    PLANS("plans", "service-plans"),
    SUBSCRIPTIONS("subscriptions", "subscriptions"),
}
