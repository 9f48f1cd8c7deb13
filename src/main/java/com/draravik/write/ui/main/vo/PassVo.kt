package com.draravik.write.ui.main.vo

/**
 * Holds a coin amount, a multiple amount and two receive flags.
 */
data class PassVo(val coinNum:Int,
                  val isCommonReceive: Int,
                  val isMultipleReceive:Int,
                  val multipleNum: Int)
