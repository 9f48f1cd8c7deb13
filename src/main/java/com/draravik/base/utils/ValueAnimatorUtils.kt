package com.draravik.base.utils

import android.animation.ValueAnimator

object ValueAnimatorUtils {
    /**
     * Sets the animator duration scale back to 1, so animations run even when the developer
     * options turned them off.
     */
    fun resetDurationScale() {
        try {
            ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 1f)
        } catch (e: Exception) {
            LogUtils.d("ValueAnimatorUtils", e.toString())
        }
    }
}
