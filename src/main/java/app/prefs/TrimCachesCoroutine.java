package app.prefs;

import android.content.Context;
import android.widget.Toast;

/**
 * Runs on the main dispatcher after a successful trim so the toast can be shown.
 */
public final class TrimCachesCoroutine extends o0OoO0o.OooO0o_2 implements app.callbacks.OooOOOo_2 {
    public final Context context;

    public TrimCachesCoroutine(Context context, o000O.OooO0Oo_2 continuation) {
        super(continuation);
        this.context = context;
    }

    @Override
    public final o000O.OooO0Oo_2 OooO(Object value, o000O.OooO0Oo_2 continuation) {
        return new TrimCachesCoroutine(this.context, continuation);
    }

    @Override
    public final Object OooO0oO(Object scope, Object continuation) {
        TrimCachesCoroutine trimCachesCoroutine = (TrimCachesCoroutine) OooO((o000OooO.OooOo0_2) scope, (o000O.OooO0Oo_2) continuation);
        o000O0o0.OooO0oO_2 unit = o000O0o0.OooO0oO_2.OooO0OO;
        trimCachesCoroutine.OooOO0O(unit);
        return unit;
    }

    @Override
    public final Object OooOO0O(Object result) {
        // Rethrows if the previous step failed before any toast is shown.
        OooO00o.OooO00o_2.Oooo0(result);
        Toast.makeText(this.context, "已清理", 1).show();
        return o000O0o0.OooO0oO_2.OooO0OO;
    }
}
