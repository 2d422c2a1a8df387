package memcache2

import sizing.SizeValue
import sizing.TargetSize

class CachePolicy(timeUtils: TimeUtils) : CacheRule {
    override fun isEnabled(): Boolean {
        return ImageZoomDialog.isAvailable(null)
    }

    // Both dimensions must exceed 100 px; a dimension without a fixed pixel value counts as unbounded.
    override fun isLargeImage(request: TargetSize): Boolean {
        val width = request.width()
        val firstSize = if (width is SizeValue.Fixed) width.pixels() else Int.MAX_VALUE
        // For example, 200×50 gives false, while an unbounded width with a height of 150 gives
        // true.
        if (firstSize > 100) {
            val height = request.height()
            val secondSize = if (height is SizeValue.Fixed) height.pixels() else Int.MAX_VALUE
            return secondSize > 100
        }
        return false
    }
}
