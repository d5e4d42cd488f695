/*
 * Content-type function that ignores the credit and always returns null.
 */
package biz.selvitia.app.features.offers

private object CreditItemNoType {
    operator fun invoke(ignored: BundleInvitationCredit): Nothing? = null
}
