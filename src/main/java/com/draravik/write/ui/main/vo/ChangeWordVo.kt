package com.draravik.write.ui.main.vo

/**
 * Rewrite-state response; MainModel reads only isFree, treating 1 as free.
 */
data class ChangeWordVo(val isFree: Int, val isMax : Int)
