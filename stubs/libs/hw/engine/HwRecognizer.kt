/*
 * Stand-in for the handwriting recognition engine, which can't be had here: it hands the strokes
 * to Debian's zinnia (package zinnia-utils) with its Simplified Chinese model (package
 * tegaki-zinnia-simplified-chinese) and returns the candidate characters, best first.
 */
package hw.engine

import java.io.File

object HwRecognizer {
    var model = "/usr/share/tegaki/models/zinnia/handwriting-zh_CN.model"

    /**
     * Each stroke is a FloatArray of x, y pairs in the drawing's coordinates.
     */
    fun recognize(width: Int, height: Int, strokes: List<FloatArray>, count: Int = 10): Array<String> {
        if (!File(model).isFile) return emptyArray()
        val text = strokes.joinToString("", "(character (width $width)(height $height)(strokes ", "))\n") { s ->
            (0 until s.size / 2).joinToString("", "(", ")") { "(${s[it * 2].toInt()} ${s[it * 2 + 1].toInt()})" }
        }
        val process = ProcessBuilder("zinnia", "-m", model, "-n", count.toString())
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        process.outputStream.use { it.write(text.toByteArray()) }
        val lines = process.inputStream.bufferedReader().readLines()
        process.waitFor()
        return lines.dropWhile { !it.startsWith("Answer:") }.drop(1)
            .map { it.substringBefore(' ') }.filter { it.isNotEmpty() }.toTypedArray()
    }
}
