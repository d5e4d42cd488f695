/*
 * Lists two registration policies, terms and privacy, as enum constants.
 */
package biz.selvitia.app.features.login

enum class RegistrationPolicy {
    TERMS,
    PRIVACY
}
