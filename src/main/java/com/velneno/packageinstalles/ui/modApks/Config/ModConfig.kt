/*
 * Keeps the module's options in memory and writes them to mod_config.json, with save and update
 * synchronized on the object.
 */
package com.velneno.packageinstalles.ui.modApks.Config

import app.util2.AppHelper
import java.io.File

/**
 * The module's options, kept as JSON in the app's files.
 */
object ModConfig {
    /**
     * Recomputed on each access from the application's files directory.
     */
    private val file: File
        get() = File(AppHelper.getApplication().filesDir, "mod_config.json")

    /**
     * Read once, when the object is first used; a missing file gives a default JsonConfig.
     */
    @JvmField
    var config: JsonConfig = if (file.exists()) JsonConfig.fromJson(file.readText()) else JsonConfig()


    @Synchronized
    fun save() {
        file.writeText(config.toString())
    }

    @Synchronized
    fun update(edit: (JsonConfig) -> Unit) {
        edit(config)
        save()
    }
}
