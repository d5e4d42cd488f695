/*
 * Multiplies price by cycles, takes off a percentage discount and rounds up, so 150, 3 and 10 give
 * 405.
 */
package biz.selvitia.app.features.wallet

object CommercePricing {
    fun total(price: Long, cycles: Int, discount: Int): Long {
        require(price in 1..100_000_000 && cycles in 1..12 && discount in 0..60)
        return (price * cycles * (100 - discount) + 99) / 100
    }
}
