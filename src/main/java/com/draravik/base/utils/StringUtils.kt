package com.draravik.base.utils

import java.nio.charset.Charset
import kotlin.random.Random

object StringUtils {
    /**
     * A random common Chinese character from GB2312's first level (rows 16 to 55, 3755 characters).
     */
    fun getRandomChar(): Char {
        val row = Random.nextInt(0xB0, 0xD8)
        val cell = Random.nextInt(0xA1, if (row == 0xD7) 0xFA else 0xFF)
        return String(byteArrayOf(row.toByte(), cell.toByte()), Charset.forName("GB2312"))[0]
    }
}
