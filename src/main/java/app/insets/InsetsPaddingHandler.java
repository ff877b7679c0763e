/*
 * Applies system window insets to a view as extra padding and margins on the sides picked by three
 * gravity bitmasks, then returns the insets with the sides picked for consumption set to zero.
 * onApplyWindowInsets caches the last input and output, and applyInsets does the work.
 * applyWithGravity turns each bitmask into physical left, top, right and bottom flags for
 * InsetsApplier or InsetsFilter. Padding and margins are computed from baselines kept in fields,
 * so repeated passes replace insets rather than stack them. The padding baseline is captured in
 * the constructor, and the margin baseline on the first margin pass.
 */
package app.insets;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.FlagInvoker;

import app.compat.BuilderApi29;
import app.compat.BuilderApi30;
import app.compat.BuilderDefault;
import app.compat.OnApplyWindowInsetsListener;
import app.compat.WindowInsetsBuilder;
import app.compat.WindowInsetsCompat;

import app.graphics.Insets;

import app.util.Intrinsics;

public final class InsetsPaddingHandler implements OnApplyWindowInsetsListener {

    public final View mView;
    /**
     * Each of the three masks uses Gravity side bits, and zero skips the matching step in
     * applyInsets.
     */
    public final int mPaddingTypes;
    public final int mMarginTypes;
    public final int mConsumeTypes;

    /**
     * Last input insets and the result built for them, compared on each call to skip unchanged
     * passes.
     */
    public WindowInsetsCompat mLastInsets;
    public WindowInsetsCompat mLastResult;
    /**
     * Set on the first margin pass so the margin baseline is read once and never overwritten by
     * margins this handler has already inset.
     */
    public boolean mMarginsCaptured;
    public int mInitialPaddingLeft;
    public int mInitialPaddingTop;
    public int mInitialPaddingRight;
    public int mInitialPaddingBottom;

    public int mInitialLeftMargin;
    public int mInitialTopMargin;
    public int mInitialRightMargin;
    public int mInitialBottomMargin;
    public int mInitialStartMargin;
    public int mInitialEndMargin;


    public InsetsPaddingHandler(View v, int paddingInsetTypes,
                                int marginInsetsTypes, int consumeInsetsTypes) {
        mView = v;
        mPaddingTypes = paddingInsetTypes;
        mMarginTypes = marginInsetsTypes;
        mConsumeTypes = consumeInsetsTypes;
        // The padding present at construction becomes the baseline that every later pass adds
        // insets to.
        mInitialPaddingLeft = mView.getPaddingLeft();
        mInitialPaddingTop = mView.getPaddingTop();
        mInitialPaddingRight = mView.getPaddingRight();
        mInitialPaddingBottom = mView.getPaddingBottom();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter("view", v);
        // Identical insets get the result of the last pass again, which skips another padding and
        // layout pass.
        if (Intrinsics.areEqual(mLastInsets, insets)) {
            return mLastResult;
        }
        mLastInsets = insets;
        mLastResult = applyInsets(insets);
        return mLastResult;
    }

    public final WindowInsetsCompat applyInsets(WindowInsetsCompat insets) {

        if (mPaddingTypes != 0) {
            // Starting from the baseline keeps passes from stacking: an initial top padding of 8
            // and a top inset of 24 with TOP set give 32 on every pass, never 56 on the second.
            Rect paddingInsets = new Rect(mInitialPaddingLeft, mInitialPaddingTop,
                    mInitialPaddingRight, mInitialPaddingBottom);
            applyWithGravity(insets.mImpl.getSystemWindowInsets(), mPaddingTypes, new InsetsApplier(paddingInsets));
            mView.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
        }
        if (mMarginTypes != 0) {
            if (!mMarginsCaptured) {
                mMarginsCaptured = true;
                // Each margin is read from freshly fetched layout params, and params that are not
                // MarginLayoutParams give a baseline of 0.
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialLeftMargin = marginParams == null ? 0 : marginParams.leftMargin;

                params = mView.getLayoutParams();
                marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialTopMargin = marginParams == null ? 0 : marginParams.topMargin;

                params = mView.getLayoutParams();
                marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialRightMargin = marginParams == null ? 0 : marginParams.rightMargin;

                params = mView.getLayoutParams();
                marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialBottomMargin = marginParams == null ? 0 : marginParams.bottomMargin;

                params = mView.getLayoutParams();
                marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialStartMargin = marginParams == null ? 0 : marginParams.getMarginStart();

                params = mView.getLayoutParams();
                marginParams = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params : null;
                mInitialEndMargin = marginParams == null ? 0 : marginParams.getMarginEnd();

            }
            Rect marginRect;
            // Only relative gravity later writes start and end, so this rect starts from the start
            // and end margins there, and from the left and right margins otherwise.
            if ((mMarginTypes & Gravity.RELATIVE_LAYOUT_DIRECTION) == Gravity.RELATIVE_LAYOUT_DIRECTION) {
                marginRect = new Rect(mInitialStartMargin, mInitialTopMargin,
                        mInitialEndMargin, mInitialBottomMargin);
            } else {
                marginRect = new Rect(mInitialLeftMargin, mInitialTopMargin,
                        mInitialRightMargin, mInitialBottomMargin);
            }
            // In relative mode the rect's left and right slots hold the start and end margins,
            // which are written back through setMarginStart and setMarginEnd below.
            applyWithGravity(insets.mImpl.getSystemWindowInsets(), mMarginTypes, new InsetsApplier(marginRect));
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            // Without MarginLayoutParams the computed rect is dropped and the view's margins stay
            // as they are.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams paramsWithMargin = (ViewGroup.MarginLayoutParams) params;
                paramsWithMargin.topMargin = marginRect.top;
                paramsWithMargin.bottomMargin = marginRect.bottom;
                if ((mMarginTypes & Gravity.RELATIVE_LAYOUT_DIRECTION) == Gravity.RELATIVE_LAYOUT_DIRECTION) {
                    paramsWithMargin.setMarginStart(marginRect.left);
                    paramsWithMargin.setMarginEnd(marginRect.right);
                } else {
                    paramsWithMargin.leftMargin = marginRect.left;
                    paramsWithMargin.rightMargin = marginRect.right;
                }
                // Setting the params again makes the view pick up the changed margins in its next
                // layout.
                mView.setLayoutParams(params);
            }
        }
        Insets consumeInsets;
        // InsetsFilter returns a new Insets with the consumed sides zeroed. With no consume types,
        // the system window insets pass through unchanged.
        if (mConsumeTypes != 0) {
            consumeInsets = (Insets) applyWithGravity(insets.mImpl.getSystemWindowInsets(), mConsumeTypes, new InsetsFilter());
        } else {
            consumeInsets = insets.mImpl.getSystemWindowInsets();
        }
        WindowInsetsBuilder insetsBuilder;
        // A builder matched to the SDK level starts from the incoming insets, and its system
        // window insets are set to the consumed value before building.
        if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilder = new BuilderApi30(insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilder = new BuilderApi29(insets);
        } else {
            insetsBuilder = new BuilderDefault(insets);
        }
        insetsBuilder.setInsets(consumeInsets);
        return insetsBuilder.build();
    }

    /**
     * Resolves the gravity flags into physical sides, taking the layout direction into account
     * for relative (start/end) gravity, and passes them on to the invoker.
     */
    public final Object applyWithGravity(Insets systemInsets, int gravity, FlagInvoker invoker) {
        boolean relative = (gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) ==
                Gravity.RELATIVE_LAYOUT_DIRECTION;
        // Layout direction is read on every call, so a later direction change affects the next
        // pass.
        boolean rtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean top = (gravity & Gravity.TOP) == Gravity.TOP;
        boolean bottom = (gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
        boolean left, right;
        if (relative) {
            boolean start = (gravity & Gravity.START) == Gravity.START;
            boolean end = (gravity & Gravity.END) == Gravity.END;
            // Relative gravity flips with layout direction: TOP|START marks left in left-to-right
            // layouts and right in right-to-left ones, while top is marked in both.
            left = (!rtl && start) || (rtl && end);
            right = (!rtl && end) || (rtl && start);
        } else {
            // Each side test needs all bits of its constant, so FILL_HORIZONTAL, which contains
            // both LEFT and RIGHT, marks both sides.
            left = (gravity & Gravity.LEFT) == Gravity.LEFT;
            right = (gravity & Gravity.RIGHT) == Gravity.RIGHT;
        }
        // The invoker's result is returned as is: the Unit marker from InsetsApplier, or a new
        // Insets from InsetsFilter, which applyInsets casts.
        return invoker.invokeWithFlags(systemInsets, left, top, right, bottom);
    }
}
