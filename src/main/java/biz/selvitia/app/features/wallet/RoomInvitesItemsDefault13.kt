/*
 * A second default function that ignores its argument and returns null.
 */
package biz.selvitia.app.features.wallet

private val RoomInvitesItemsDefault13: Function1<Any?, Nothing?> = { null }
