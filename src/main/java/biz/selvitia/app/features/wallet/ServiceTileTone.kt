/*
 * Three tone values, one of which each ServiceTileModel carries in its tone field.
 */
package biz.selvitia.app.features.wallet

enum class ServiceTileTone {
    PRIMARY,
    SECONDARY,
    TERTIARY,
}
