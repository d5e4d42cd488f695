/*
 * Three agency history filter choices, with ALL declared first.
 */
package biz.selvitia.app.features.wallet

internal enum class AgencyHistoryFilter { ALL, RECEIVED, SENT }
