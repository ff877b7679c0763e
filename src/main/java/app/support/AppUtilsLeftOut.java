// Members of the merged class app.support.AppUtils that no job needs and that are library code
// outside this build (Material shapes, kotlinx internals, the simple-menu animation, typefaces),
// kept verbatim as they stood in the first commit. Not compiled: listed in build/excluded.txt.
package app.support;

import viewcompat.ViewOffsets;
import viewcompat.ViewTagRegistry;
import edge.OverScrollCallback;
import settings.EmptySettingValue;
import app.callbacks.Combiner;
import actions.ActionRef;
import lazyinit.CoroutineIntrinsics;
import fontres.FontFamilyRef;
import fontprovider.FontStyle;

/**
 * Subclasses supply the typeface factories, createHelper and the two font callbacks; the static
 * helpers need no instance.
 */
public abstract class AppUtilsLeftOut implements OverScrollCallback {
    /**
     * Type 1 gives StrategyB; 0 and any other value give StrategyA(0).
     */
    public static app.util2.AppHelper createStrategy(int type) {
        switch (type) {
            case 0:
                return new shape.StrategyA(0);
            case 1:
                return new shape.StrategyB();
            default:
                return new shape.StrategyA(0);
        }
    }

    public static void updateOverscroll(View view, shape.OverScrollHost widget) {
        float offset;
        config.OverScrollConfig overScrollConfig = widget.state.config;
        // With no config or a disabled one, the stored offset stays as it was and nothing is
        // refreshed.
        if (overScrollConfig == null || !overScrollConfig.enabled) {
            return;
        }
        ViewParent parent = view.getParent();
        offset = 0.0f;
        // Sum the elevation of every ancestor view
        while (parent instanceof View) {
            View view2 = (View) parent;
            WeakHashMap weakHashMap = ViewTagRegistry.tags;
            offset += ViewOffsets.getElevation(view2);
            parent = parent.getParent();
        }
        shape.OverScrollState overScrollPhysics = widget.state;
        // The widget is refreshed only when the summed offset changed, not on every call.
        if (overScrollPhysics.parentOffset != offset) {
            overScrollPhysics.parentOffset = offset;
            widget.refresh();
        }
    }

    
    /**
     * Any throwable is reported to finishKey as a failure and then rethrown, so the caller sees it
     * as well.
     */
    public static void executeChecked(Combiner combiner, ActionRef launchSoloKey, ActionRef finishKey) {
        try {
            runner.SessionRunner.resume(app.util2.AppHelper.intercepted(app.util2.AppHelper.runSuspend(combiner, launchSoloKey, finishKey)), CoroutineIntrinsics.UNIT, null);
        } catch (Throwable th2) {
            finishKey.resumeWith(common.ErrorFormatter.failure(th2));
            throw th2;
        }
    }
    
    public static void animateReveal(reveal.AnimHost animHost, RecyclerView rv, int top, int total, int centerIndex, int currentWidth, Rect title, int nodeTotalHeight, int index, int view) {
        reveal.AnimTarget animTarget;
        ObjectAnimator ofInt;
        interp.DecelerateAnimator DecelerateAnimator;
        animTarget = new reveal.AnimTarget(animHost, rv);
        Rect[] rectArr = new Rect[2];
        rectArr[0] = title;
        int i10 = top - centerIndex;
        int i11 = total - currentWidth;
        int[] numArr = new int[4];
        // Each half extent is the distance from the center to the farther edge: top 1080 and
        // centerIndex 300 give max(300, 780) = 780.
        numArr[0] = Math.max(centerIndex, i10);
        numArr[1] = Math.max(currentWidth, i11);
        numArr[2] = Math.max(centerIndex, i10);
        numArr[3] = Math.max(currentWidth, i11);
        Rect[] rect2Arr = new Rect[2];
        int i12 = numArr[0];
        int i13 = numArr[1];
        // The end bounds are centered on (centerIndex, currentWidth) and reach past every edge of
        // the (0, 0, top, total) area.
        rect2Arr[0] = new Rect(centerIndex - i12, currentWidth - i13, centerIndex + i12, currentWidth + i13);
        rect2Arr[1] = new Rect(0, 0, top, total);
        rectArr[1] = rect2Arr[0];
        Rect rect3 = rect2Arr[1];
        // Duration is the larger half extent over 4096 seconds, clamped to 150–300 ms: 780 gives
        // 190 ms, 2000 gives 300 ms.
        long min = Math.min(Math.max((long) (((float) Math.max(numArr[2], numArr[3]) / 4096) * 1000.0f), 150), 300);
        ofInt = ObjectAnimator.ofObject(animTarget, reveal.AnimProperty.BOUNDS, new reveal.AnimEvaluator(rect3), rectArr);
        ofInt.setInterpolator(new DecelerateInterpolator());
        ofInt.setDuration(min);
        
        Property property = View.TRANSLATION_Z;
        FloatEvaluator floatEvaluator = new FloatEvaluator();
        DecelerateAnimator = new interp.DecelerateAnimator(1);
        Float[] fArr = new Float[2];
        // TRANSLATION_Z runs from -index up to 0, so rv rises to its resting depth.
        fArr[0] = -(float) index;
        fArr[1] = 0.0f;
        Animator elevationAnimator = ObjectAnimator.ofObject(rv, property, floatEvaluator, fArr);
        elevationAnimator.setInterpolator(DecelerateAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofInt, elevationAnimator);
        // The set takes the bounds animator's duration, which overrides the elevation animator's
        // own.
        animatorSet.setDuration(ofInt.getDuration());
        animatorSet.start();
        if (rv instanceof ViewGroup) {
            //遍历每个view并给与动画
            for (int i16 = 0; i16 < rv.getChildCount(); i16++) {
                // i17 is the child's distance from position view. Example: view 3, child 1 gives
                // i17 2, a 60 ms delay and a start 20% of nodeTotalHeight below its place.
                int i17 = view - i16;
                View view2 = rv.getChildAt(i16);
                int abs = Math.abs(i17) * 30;
                int i18 = 200;
                
                int i19 = i17 == 0 ? 0 : (int) ((float) nodeTotalHeight * 0.2d) * (i17 < 0 ? -1 : 1);
                // Alpha is zeroed before the delayed start so the child stays hidden while it
                // waits.
                view2.setAlpha(0.0f);
                Animator ofFloat = ObjectAnimator.ofFloat(view2, "alpha", 0.0f, 1.0f);
                long j10 = (long) i18;
                ofFloat.setDuration(j10);
                ofFloat.setInterpolator(new AccelerateInterpolator());
                Animator ofFloat2 = ObjectAnimator.ofFloat(view2, "translationY", i19, 0.0f);
                ofFloat2.setDuration((long) 275);
                ofFloat2.setInterpolator(new DecelerateInterpolator());
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ofFloat, ofFloat2);
                animatorSet2.setStartDelay((long) abs);
                animatorSet2.start();
            }
        }
    }
    
    public abstract Typeface createTypeface(Context c, FontFamilyRef fontFamily,
            Resources resources, int resId);
    
    public abstract Typeface createFromStyles(Context context, FontStyle[] styles, int style);
    
    /**
     * The resource is copied to a temp file and loaded from it, and the finally block deletes the
     * file. Returns null when no temp file is made, the copy fails, or a RuntimeException occurs.
     */
    public Typeface createFromCache(Context context, Resources resources, int id, String path, int ttcIndex) {
        File file = common.ErrorFormatter.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (common.ErrorFormatter.copyToFile(file, resources, id)) {
                Typeface t = Typeface.createFromFile(file.getPath());
                return t;
            }
        } catch (RuntimeException e) {
                file.delete();
            return null;
        } finally {
            file.delete();
        }
        return null;
    }
    
    public abstract typefaces.TypefaceHelper createHelper();
    
    public abstract void onFontLoaded(Typeface typeface, boolean success);
    public abstract void onWeightChanged(int weight);
    
    /**
     * Score is twice the weight gap plus 1 for an italic mismatch. The strict comparison keeps the
     * first font on ties, and an empty array returns null.
     */
    public FontStyle findBestMatch(int style, FontStyle[] fontStyles) {
        FontStyle ret = null;
        int matchMode = Integer.MAX_VALUE;
        
        // Bit 0 requests bold, bit 1 requests italic
        final int targetWeight = (style & 1) == 0 ? 400 : 700;
        final boolean targetItalic = (style & 2) != 0;
        app.util.ConsoleLogger utilsTmp = new app.util.ConsoleLogger();

        for (FontStyle font : fontStyles) {
            int weightDiff = Math.abs(utilsTmp.getOrder(font) - targetWeight);
            int italicDiff = (utilsTmp.isHidden(font) == targetItalic ? 0 : 1);
            // Example: style 3 aims at 700 italic; an upright 700 scores 1 and an italic 400
            // scores 600, so the upright one wins.
            int match = weightDiff * 2 + italicDiff;
            if (ret == null || matchMode > match) {
                ret = font;
                matchMode = match;
            }
        }
        return ret;
    }
}
