/*
 * Carries one restriction change as a value: the rule, an hour count and a reason.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.AccountRestrictionRule

data class AccountRestrictionChange(
    val rule: AccountRestrictionRule,
    val hours: Int,
    val reason: String
)
