package com.draravik.base.point

import com.draravik.base.utils.LogUtils

/**
 * One tracking point: built with a type, a name and a value, and recorded by commit.
 */
class AppPoint private constructor(private val type: PointType) {
    private var name: String? = null
    private var value: String? = null

    fun setPointName(name: String?): AppPoint = apply { this.name = name }

    fun setPointValue(value: String?): AppPoint = apply { this.value = value }

    fun commit() {
        LogUtils.d("AppPoint", "$type $name $value")
    }

    companion object {
        fun create(type: PointType) = AppPoint(type)
    }
}
