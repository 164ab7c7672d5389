/*
 * Holds six decoded source ids and maps them to and from the numbers 1 to 6 for reporting. The two
 * mappings differ on bad input: sourceIndex returns 0 for an unknown id, while sourceName turns
 * any number outside 1 to 6 into sourceOne. So sourceName(0) gives sourceOne, whose index is 1,
 * not 0.
 */
package ad.core

import strings.StringDecoder

object SourceKeys {
    @JvmField
    val sourceFour: String
    @JvmField
    val sourceTwo: String
    @JvmField
    val sourceOne: String
    @JvmField
    val sourceThree: String
    @JvmField
    val sourceFive: String
    @JvmField
    val sourceSix: String

    /**
     * Fields are assigned in a different order than they are declared; each val gets exactly one
     * value here.
     */
    init {
        sourceFour = StringDecoder.decode("", "")
        sourceTwo = StringDecoder.decode("", "")
        sourceThree = StringDecoder.decode("", "")
        // 结果未使用
        StringDecoder.decode("", "")
        sourceOne = StringDecoder.decode("", "")
        sourceFive = StringDecoder.decode("", "")
        sourceSix = StringDecoder.decode("", "")
    }

    /**
     * 源ID -> 数字编码映射（上报用）
     */
    @JvmStatic
    fun sourceIndex(sourceId: String): Int = when (sourceId) {
        // Cases are checked top-down, so if two ids decoded equal, the lower number would win.
        sourceOne -> 1
        sourceTwo -> 2
        sourceThree -> 3
        sourceFour -> 4
        sourceFive -> 5
        sourceSix -> 6
        else -> 0
    }

    @JvmStatic
    fun sourceName(i: Int): String = when (i) {
        1 -> sourceOne
        2 -> sourceTwo
        3 -> sourceThree
        4 -> sourceFour
        5 -> sourceFive
        6 -> sourceSix
        else -> sourceOne
    }
}
