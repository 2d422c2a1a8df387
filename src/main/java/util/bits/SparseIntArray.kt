/*
 * Stores up to ten ints in a fixed array, with bit i of presentMask marking slot i as set. put
 * ignores indexes outside 0..9, and putAll copies only the other table's set slots, overwriting
 * matches. size counts set bits, and the typed getters return fixed fallbacks for unset slots.
 */
package util.bits

/**
 * Fixed table of ten int slots, with a bitmask recording which slots have been set.
 */
class SparseIntArray {
    var presentMask: Int = 0
    val values = IntArray(10)

    /**
     * Reads the array regardless of the mask, so an unset slot returns 0.
     */
    fun valueAt(index: Int): Int = values[index]

    fun getValue1OrDefault(): Int {
        return if ((presentMask and (1 shl 1)) != 0) values[1] else -1
    }

    fun getValue4OrDefault(): Int {
        return if ((presentMask and (1 shl 4)) != 0) values[4] else 65535
    }

    fun getValue3OrDefault(): Int {
        return if ((presentMask and (1 shl 3)) != 0) values[3] else Int.MAX_VALUE
    }

    fun getValue5OrDefault(defaultValue: Int): Int {
        return if ((presentMask and (1 shl 5)) != 0) values[5] else defaultValue
    }

    fun hasIndex(index: Int): Boolean = (presentMask and (1 shl index)) != 0

    fun putAll(other: SparseIntArray) {
        for (i in 0..9) {
            if (other.hasIndex(i)) {
                put(i, other.valueAt(i))
            }
        }
    }

    fun put(index: Int, value: Int) = apply {
        if (index < 0 || index >= values.size) return@apply
        presentMask = presentMask or (1 shl index)
        values[index] = value
    }

    fun size(): Int = Integer.bitCount(presentMask)

    companion object
}
