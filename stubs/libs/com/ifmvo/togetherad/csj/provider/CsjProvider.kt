// Stand-in for the TogetherAd CSJ ad service that lets the app's ad code run: keeps the CSJ request settings.
package com.ifmvo.togetherad.csj.provider

object CsjProvider {
    object Splash {
        var imageAcceptedSizeWidth = 1080
            private set
        var imageAcceptedSizeHeight = 1920
            private set

        fun setImageAcceptedSize(width: Int, height: Int) {
            imageAcceptedSizeWidth = width
            imageAcceptedSizeHeight = height
        }
    }

    object Native {
        var nativeAdType = 0
            private set
        var imageAcceptedSizeWidth = 0
            private set
        var imageAcceptedSizeHeight = 0
            private set

        fun setNativeAdType(type: Int) { nativeAdType = type }

        fun setImageAcceptedSize(width: Int, height: Int) {
            imageAcceptedSizeWidth = width
            imageAcceptedSizeHeight = height
        }
    }
}
