// Kinds 0 (AppCompat's background tint helper of a view) and 1 (a font request) of the merged class
// installer.KotlinClassRef: library code that no job needs, kept verbatim as it stood in the first
// commit. Not compiled: listed in build/excluded.txt.
package installer

import OooOO0o.o0000Ooo_2
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import androidx.activity.OooO0o_2
import androidx.lifecycle.Oooo0_2
import app.res.Styleables
import app.support.CrashCallback
import app.view.ViewTagRegistry
import app.view.ViewTintCompat

/**
 * One object plays one of two roles, picked by its constructor, and the same fields hold different
 * things per kind. In kind 0, primary is the view, secondary the tint helper, tertiary the
 * setBackgroundTintList tint, extra the setBackgroundTint/Mode tint and holder scratch tint info.
 * In kind 1 they hold the authority, package, query, certificate lists and an id string. Calling
 * kind-0 methods on a kind-1 object fails at the casts.
 */
class KotlinClassRefLeftOut {
    // kind=0 background tint helper of a view
    constructor(view: View) {
        kind = 0
        primary = view
        secondary = DrawableTintHelper.get()
    }

    // kind=1 font request
    constructor(providerAuthority: String, providerPackage: String?, query: String?, certificates: List<List<ByteArray>>) {
        kind = 1
        primary = providerAuthority
        secondary = providerPackage
        tertiary = query
        extra = certificates
        // The id joins the three strings with dashes, and a null part is appended as the text
        // null, e.g. authority a.fonts, package null and query name=X give a.fonts-null-name=X.
        holder = StringBuilder().append(primary).append("-").append(secondary).append("-").append(tertiary).toString()
    }


    // kind=0
    fun applyBackgroundTint() {
        val view = primary as View
        // With no background drawable there is nothing to tint, and the method does nothing.
        val background = view.background
        if (background != null) {
            // While a setBackgroundTintList tint exists, any tint list or mode the view itself
            // reports is tried first. If one is found, it is applied and ends the method.
            if (tertiary != null) {
                // holder is reused across calls, so all four fields are reset first; otherwise a
                // list or mode from an earlier call would carry into this one.
                if (holder == null) {
                    holder = o0000Ooo_2()
                }
                val tintInfo = holder as o0000Ooo_2
                tintInfo.OooO00o = null
                tintInfo.OooO0Oo = false
                tintInfo.OooO0O0 = null
                tintInfo.OooO0OO = false
                // Touches the view registry; the value itself is not used.
                val viewMap = ViewTagRegistry.viewMap
                val tintList = ViewTintCompat.getBackgroundTintList(view)
                if (tintList != null) {
                    tintInfo.OooO0Oo = true
                    tintInfo.OooO00o = tintList
                }
                val tintMode = ViewTintCompat.getBackgroundTintMode(view)
                if (tintMode != null) {
                    tintInfo.OooO0OO = true
                    tintInfo.OooO0O0 = tintMode
                }
                // Applies only if the view reported a list or a mode; otherwise it falls through
                // to the stored tints.
                if (tintInfo.OooO0Oo || tintInfo.OooO0OO) {
                    DrawableTintHelper.applyTint(background, tintInfo, view.drawableState)
                    return
                }
            }
            // A setBackgroundTint/Mode tint in extra wins over tertiary. If neither exists, the
            // background is left untouched.
            if (extra != null) {
                DrawableTintHelper.applyTint(background, extra as o0000Ooo_2, view.getDrawableState())
            } else if (tertiary != null) {
                DrawableTintHelper.applyTint(background, tertiary as o0000Ooo_2, view.getDrawableState())
            }
        }
    }

    // kind=0
    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val view = primary as View

        val context = view.context
        // Index 0 of these attributes is read as a resource id, 1 as a color state list set as the
        // view's background tint, and 2 as an int turned into a tint mode.
        val styleables = Styleables.backgroundHelper
        val a =
            CrashCallback.obtainStyledAttributes(context, attrs, styleables, defStyleAttr, 0)
        val tta = a.typedArray as TypedArray
        ViewTagRegistry.apply(
            view,
            view.context,
            styleables,
            attrs,
            tta,
            defStyleAttr
        )
        try {
            if (tta.hasValue(0)) {
                tta.getResourceId(0, -1)
                val helper = secondary as DrawableTintHelper
                view.context
                // Only takes the helper's locks; nothing is looked up inside.
                synchronized(helper) {
                    synchronized(helper.resourceManager) {}
                }
            }
            if (tta.hasValue(1)) {
                ViewTintCompat.setBackgroundTintList(view, a.getColorStateList(1))
            }
            if (tta.hasValue(2)) {
                ViewTintCompat.setBackgroundTintMode(
                    view,
                    TintModeParser.parseMode(tta.getInt(2, -1), null)
                )
            }
        } finally {
            // Recycled in finally so the attribute array is released even when a read throws; it
            // must not be read after this.
            a.recycle()
        }
    }

    // kind=0
    fun setBackgroundTintList(tint: ColorStateList?) {
        // A non-null tint goes into tertiary, which is created on first use, and is flagged as
        // set. A null tint drops tertiary entirely, so only extra can still tint the background.
        if (tint != null) {
            if (tertiary == null) {
                tertiary = o0000Ooo_2()
            }
            (tertiary as o0000Ooo_2).OooO00o = tint
            (tertiary as o0000Ooo_2).OooO0Oo = true
        } else {
            tertiary = null
        }
        applyBackgroundTint()
    }

    fun clearBackgroundTint() {
        // Clears only the setBackgroundTintList tint; a tint set through setBackgroundTint or
        // setBackgroundTintMode stays in force.
        setBackgroundTintList(null)
        applyBackgroundTint()
    }

    fun setBackgroundResource(resid: Int) {
        // A new background resource discards the setBackgroundTintList tint, so only a tint held
        // in extra still applies to it.
        val helper = secondary as DrawableTintHelper?
        if (helper != null) {
            (primary as View).context
            // Only takes the helper's locks; nothing is looked up inside.
            synchronized(helper) {
                synchronized(helper.resourceManager) {}
            }
        }
        setBackgroundTintList(null)
        applyBackgroundTint()
    }

    fun setBackgroundTint(tint: ColorStateList?) {
        // The list and the mode are kept in extra with separate flags, so setting one leaves the
        // other as it was. A null tint is still flagged as set.
        if (extra == null) {
            extra = o0000Ooo_2()
        }
        (extra as o0000Ooo_2).OooO00o = tint
        (extra as o0000Ooo_2).OooO0Oo = true
        applyBackgroundTint()
    }

    fun setBackgroundTintMode(tintMode: PorterDuff.Mode?) {
        if (extra == null) {
            extra = o0000Ooo_2()
        }
        (extra as o0000Ooo_2).OooO0O0 = tintMode
        (extra as o0000Ooo_2).OooO0OO = true
        applyBackgroundTint()
    }

    fun getBackgroundTintList(): ColorStateList? {
        // Reports only what setBackgroundTint stored: null before extra exists, and never the
        // setBackgroundTintList tint.
        return if (extra != null) (extra as o0000Ooo_2).OooO00o else null
    }

    fun getBackgroundTintMode(): PorterDuff.Mode? {
        return if (extra != null) (extra as o0000Ooo_2).OooO0O0 else null
    }

    // kind=1
    override fun toString(): String {
        // Only kind 1 has its own text form; kind 0 falls back to Object's default.
        return if (kind == 1) {
            val sb = StringBuilder()
            sb.append("FontRequest {")
                .append("mProviderAuthority: ").append(primary)
                .append(", mProviderPackage: ").append(secondary)
                .append(", mQuery: ").append(tertiary)
                .append(", mCertificates:")
            // Each certificate set becomes a bracketed group of quoted Base64 strings, e.g. one
            // set of two prints [ "…" "…" ]. Base64.DEFAULT ends each encoding with a newline,
            // which lands inside the quotes.
            for (i in 0 until (extra as List<*>).size) {
                sb.append(" [")
                val set = (extra as List<*>)[i] as List<*>
                for (j in 0 until set.size) {
                    sb.append(" \"")
                    val certificate = Base64.encodeToString(set[j] as ByteArray, Base64.DEFAULT)
                    sb.append(certificate)
                    sb.append("\"")
                }
                sb.append(" ]")
            }
            sb.append("}")
            // Follows the closing brace and always prints 0.
            sb.append("mCertificatesArray: ").append(0)
            sb.toString()
        } else {
            super.toString()
        }
    }


}
