package mx.com.quavito.sdk

import android.graphics.Typeface

/**
 * A ticket page: its text lines, drawn top to bottom by SmartPageImpl.pageToBitmap.
 */
interface IPage {

    var typeFace: Typeface?

    /**
     * Pixels added to (or, when negative, taken from) the gap between two lines.
     */
    var lineSpaceAdjustment: Int

    fun getLines(): List<String>

    fun addLines(lines: List<String>)
}
