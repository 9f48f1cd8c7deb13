/*
 * The kinds of tracking point AppPoint records: ordinary ads and SUPERAD.
 */
package com.draravik.base.point

/**
 * 埋点类型
 */
enum class PointType {
    AD,
    SUPERAD
}
