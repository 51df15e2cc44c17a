/*
 * Rejects zero and negative page numbers by throwing IllegalArgumentException from require.
 */
package analytics.boarding.pass

class PageNumber(val value: Int) {
    init {
        require(value > 0) { "Page numbers should be 1,2,3...N. Current value is $value" }
    }
}
