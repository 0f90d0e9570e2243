package mx.com.quavito.sdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Makes pages and renders them. It is built in SmartApiImpl's field initializer, before the
 * activity has a context, so the activity is only kept here.
 */
class SmartPageImpl(private val activity: Activity) {

    companion object {
        private const val TEXT_SIZE = 24f
        private const val LINE_GAP = 8
    }

    fun createPage(): IPage = Page()

    /**
     * Black text on white, one line under the other, in a bitmap [width] pixels wide and as tall
     * as the lines need.
     */
    fun pageToBitmap(page: IPage, width: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = TEXT_SIZE
            typeface = page.typeFace
        }
        val lineHeight = (TEXT_SIZE.toInt() + LINE_GAP + page.lineSpaceAdjustment).coerceAtLeast(1)
        val lines = page.getLines()
        val bitmap = Bitmap.createBitmap(width, (lines.size * lineHeight).coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, (i * lineHeight) + TEXT_SIZE, paint) }
        return bitmap
    }

    private class Page : IPage {
        private val lines = ArrayList<String>()
        override var typeFace: Typeface? = null
        override var lineSpaceAdjustment = 0
        override fun getLines(): List<String> = lines
        override fun addLines(lines: List<String>) {
            this.lines.addAll(lines)
        }
    }
}
