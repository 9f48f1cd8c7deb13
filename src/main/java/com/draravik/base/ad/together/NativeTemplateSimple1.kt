/*
 * Maps an ad provider type string to the native view class that renders its ads; only the CSJ
 * provider has a view.
 */
package com.draravik.base.ad.together

import com.ifmvo.togetherad.core.custom.native_.BaseNativeTemplate
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.ifmvo.togetherad.csj.native_.view.NativeViewCsjSimple1

/**
 * 自定义的简单模板
 */
class NativeTemplateSimple1 : BaseNativeTemplate() {
    /**
     * 这里的adProviderType指的是广告源的类型，不同的广告源使用的视图类不一样，但是我们通过统一的方式来区分
     */
    override fun getNativeView(adProviderType: String): BaseNativeView {
        if (adProviderType == AdProviderType.CSJ.type) { // 使用穿山甲广告源
            return NativeViewCsjSimple1()
        } else {
			// Any other provider, GDT included, throws, so this template can only be used for CSJ
			// ads.
			throw Exception("模板配置错误")
        }
    }
}
