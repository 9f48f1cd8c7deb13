/*
 * Builds property animations on views. Most helpers return an ObjectAnimator with its duration and
 * start delay set, and leave starting it, or combining it in an AnimatorSet, to the caller. The
 * others start the animation themselves: a slide-in from the right edge, a looping scale and a
 * looping float.
 */
package com.draravik.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 属性动画工具
 */
object AnimUtils {
    /**
     *
     * @description: x轴从屏幕右侧移入动画
     * @Param: context:Context,animView:View
     */
    fun animoLeftIn(context: Context, animView: View) {
        // Starts at the full real screen width, so the view begins just past the right edge and
        // ends at its laid-out position.
        val animator = ObjectAnimator.ofFloat(
            animView, "translationX",
            ScreenUtils.getScreenRealWidth(context).toFloat(), 0f
        )
        animator.duration = 600
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // A hidden view becomes visible only once it is already shifted off screen, so it
                // never flashes at its final spot.
                animView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })
        animator.start()
    }
    /**
     *
     * @description: x轴移动动画
     * @Param: view:View,from:Float,to:Float,time:Long,delayTime:Long
     */
    fun translationX(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        // Linear interpolation gives a constant speed, unlike the default ease kept by the scale
        // and alpha helpers.
        val animator = ObjectAnimator.ofFloat(view, "translationX", from, to)
        animator.interpolator = LinearInterpolator()
        animator.duration = time
        // The delay only counts once the caller starts the returned animator.
        animator.startDelay = delayTime
        return animator
    }

    /**
     * 属性动画横向放大
     * @param view 目标控件
     * @param from 开始大小
     * @param to 结束大小
     */
    fun scaleX(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view,"scaleX", from, to)
        animator.duration = time
        animator.startDelay = delayTime
        return animator
    }

    /**
     * 属性动画竖直放大
     * @param view 目标控件
     * @param from 开始大小
     * @param to 结束大小
     */
    fun scaleY(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view,"scaleY", from, to)
        animator.duration = time
        animator.startDelay = delayTime
        return animator
    }

    /**
     * 属性动画透明渐变
     * @param view 目标控件
     * @param from 开始透明度
     * @param to 结束透明度
     */
    fun alpha(view: View,from: Float,to: Float,time: Long,delayTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view,"alpha", from, to)
        animator.duration = time
        animator.startDelay = delayTime
        return animator
    }

    /**
     * @description: 循环放大缩小动画
     * @Param: view:View?, duration:Long, vararg values:Float
     */

    fun scaleAnim(view: View?, duration: Long, vararg values: Float): AnimatorSet {
        // The values are keyframes; for example 1f, 1.1f, 1f pulses the view to 110% and back in
        // each period.
        val sx = ObjectAnimator.ofFloat(view, "scaleX", *values).apply {
            this.duration = duration
            this.repeatCount = ObjectAnimator.INFINITE
        }
        val sy = ObjectAnimator.ofFloat(view, "scaleY", *values).apply {
            this.duration = duration
            this.repeatCount = ObjectAnimator.INFINITE
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(sx, sy)
        // 重置全局动画时长缩放
        ValueAnimatorUtils.resetDurationScale()
        animatorSet.start()
        // The set is returned so that callers can cancel the infinite loop.
        return animatorSet
    }

    /**
     * 飘动的动画
     */
    fun floatAnim(view: View, delay: Int) {
        // Moves 5 pixels up, then down, then up again, so a restart begins where the last period
        // ended. Here delay is the period, not a start delay, and the animator is not returned.
        ObjectAnimator.ofFloat(view, "translationY", -5f, 5f, -5f).apply {
            this.duration = delay.toLong()
            this.repeatCount = ObjectAnimator.INFINITE
            this.repeatMode = ObjectAnimator.RESTART
            this.start()
        }
    }
}
