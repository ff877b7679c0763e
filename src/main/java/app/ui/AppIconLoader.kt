/*
 * Sets an app icon on an ImageView, sized to the view. The cache lookup runs in the caller's
 * coroutine context. Only a cache miss moves rendering to AppIconCache.dispatcher, and the result
 * is set on the view after returning to the caller's context.
 */
package app.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.widget.ImageView
import com.velneno.packageinstalles.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class AppIconLoader(
    private val imageView: ImageView,
    private val appInfo: ApplicationInfo,
    private val userId: Int,
    private val context: Context
) {
    /**
     * Uses the cached bitmap when one exists. Otherwise it decodes on AppIconCache.dispatcher and
     * falls back to the default icon on any failure except cancellation.
     */
    suspend fun load() {

// 获取 ImageView 的测量宽度，如果尚未测量则使用默认值
        val measuredWidth = imageView.measuredWidth
        // Before layout, measuredWidth is 0, so the default_app_icon_size dimension is used. The
        // same size and densityDpi key both the cache lookup and the render.
        val size = if (measuredWidth <= 0) {
            context.resources.getDimensionPixelSize(R.dimen.default_app_icon_size)
        } else {
            measuredWidth
        }

// 先尝试从缓存获取
        val cached = AppIconCache.getCachedIcon(appInfo.packageName, size, context.resources.displayMetrics.densityDpi)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            return
        }

        val bitmap = try {
            withContext(AppIconCache.dispatcher) {
                AppIconCache.renderIcon(context, appInfo, size, context.resources.displayMetrics.densityDpi)
            }
        } catch (e: CancellationException) {
            // A cancelled load returns without touching the ImageView, so the view keeps whatever
            // it showed before.
            return
        } catch (e: Throwable) {
            null
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            imageView.setImageResource(R.drawable.ic_default_app_icon)
        }
    }

}
