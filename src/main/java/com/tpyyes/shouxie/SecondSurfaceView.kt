/*
 * The main screen's drawing surface: it keeps the strokes the user draws, draws them with the pen
 * width stored under key_paint_width, and hands them to the recognizer on start.
 */
package com.tpyyes.shouxie

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.draravik.write.hw.HwHandlerUtils
import com.tencent.mmkv.MMKV

/**
 * Touch adds points to the last stroke, and each change repaints every stroke onto a white
 * surface.
 */
class SecondSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    /**
     * Each stroke is a flat list x0, y0, x1, y1 and so on, and every event adds a pair, so lengths
     * stay even and at least two.
     */
    private val strokes = ArrayList<ArrayList<Float>>()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    init {
        holder.addCallback(this)
        // Reads the pen width at once, and before the surface exists lockCanvas gives null so
        // redraw returns, leaving surfaceCreated to paint later.
        onResume()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokes.add(arrayListOf(event.x, event.y))
            // A move or up with no stroke yet is dropped by lastOrNull.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.lastOrNull()?.addAll(listOf(event.x, event.y))
        }
        redraw()
        return true
    }

    fun clean() {
        strokes.clear()
        redraw()
    }

    fun start() {
        // Size is held at least 1 so a view not yet laid out never passes zero, and the strokes
        // are copied into arrays.
        HwHandlerUtils.getInstance().recognize(width.coerceAtLeast(1), height.coerceAtLeast(1), strokes.map { it.toFloatArray() })
    }

    fun onResume() {
        paint.strokeWidth = MMKV.defaultMMKV().decodeInt("key_paint_width", 20).toFloat()
        redraw()
    }

    private fun redraw() {
        val canvas = holder.lockCanvas() ?: return
        canvas.drawColor(Color.WHITE)
        strokes.forEach { points ->
            val path = Path()
            path.moveTo(points[0], points[1])
            // Example: [1, 2, 3, 4, 5, 6] gives moveTo(1, 2), lineTo(3, 4), lineTo(5, 6).
            for (i in 2 until points.size step 2) path.lineTo(points[i], points[i + 1])
            canvas.drawPath(path, paint)
        }
        holder.unlockCanvasAndPost(canvas)
    }

    override fun surfaceCreated(holder: SurfaceHolder) = redraw()

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = redraw()

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
