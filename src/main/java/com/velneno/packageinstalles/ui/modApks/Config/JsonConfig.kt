/*
 * Holds a module configuration that Gson converts to and from JSON, with each field mapped to the
 * key in its @SerializedName annotation. toString serializes the whole object and fromJson builds
 * a new one from a string. Per-app settings live in appLists keyed by string, and the nested
 * FunctionConfig and PackageConfig are stored as JSON objects inside it.
 */
package com.velneno.packageinstalles.ui.modApks.Config

import com.google.gson.annotations.SerializedName
import com.google.gson.Gson

class JsonConfig {
    // 全局开关：是否启用模块
    @SerializedName("moduleEnable")
    var moduleEnable: Boolean = true

    @SerializedName("takeoverUnload")
    var takeoverUnload: Boolean = true

    // 配置版本号
    @SerializedName("configVersion")
    var configVersion: Int = 349

    // 是否启用详细日志
    @SerializedName("detailLog")
    var detailLog: Boolean = true

    // 最大日志大小
    @SerializedName("maxLogSize")
    var maxLogSize: Int = 4096

    // 是否禁用 FLAG_SECURE
    @SerializedName("disableFlagSecure")
    var disableFlagSecure: Boolean = false

    // 是否伪造息屏
    @SerializedName("pretendScreenRest")
    var pretendScreenRest: Boolean = false

    @SerializedName("focusedMode")
    val focusedMode: FunctionConfig = FunctionConfig()

    // 应用列表配置
    @SerializedName("appLists")
    val appLists: MutableMap<String, PackageConfig> = mutableMapOf()

    @SerializedName("isAppDowngrade")
    var isAppDowngrade: Boolean = false

    @SerializedName("isSystemInstalls")
    var isSystemInstalls: Boolean = false

    /**
     * Empties only the per-app map; the global switches and focusedMode keep their values.
     */
    fun clear(){
        appLists.clear()
    }

    override fun toString(): String = Gson().toJson(this)

    companion object {
        // JsonConfig has a no-argument constructor, so Gson starts from the field defaults, and
        // keys missing from the string keep them.
        @JvmStatic
        fun fromJson(str: String): JsonConfig =
            Gson().fromJson(str, JsonConfig::class.java) as JsonConfig
    }

    data class FunctionConfig(
        var enable: Boolean = false,
        val packageList: MutableSet<String> = mutableSetOf(),
        var flags: Int = 0
    )

    data class PackageConfig(
        var isWhiteApp: Boolean = false,
        var isBlackApp: Boolean = false,
        var isNetApp: Boolean = false,
        var isAccLApp: Boolean = false,
        var isTTTApp: Boolean = false,
        var flags: Int = 0
    )

}
