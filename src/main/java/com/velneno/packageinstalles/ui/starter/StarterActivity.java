/*
 * Screen that shows the output of a starter view model. The view model comes from a class
 * reference pairing this activity's view model store with a factory lambda that reads the IS_ROOT
 * intent extra. onCreate sets a close icon as the up button, inflates the layout, binds its scroll
 * view and text view, and observes the view model's output to update that binding.
 */
package com.velneno.packageinstalles.ui.starter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import rikka.widget.borderview.BorderNestedScrollView;

import installer.KotlinClassRef;
import viewmodels.ViewModelStoreSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import appbar.AppBarActivity;

public final class StarterActivity extends AppBarActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Built from the view model store source, the extras supplier and the view model class;
     * getViewModel reads it through getValue and casts.
     */
    public final KotlinClassRef viewModel;

    public StarterActivity() {
        ExtrasSupplier extrasSupplier = new ExtrasSupplier();
        this.viewModel = new KotlinClassRef(new ViewModelStoreSource(this), extrasSupplier, startermodel.StarterViewModel.class);
    }

    private final class ExtrasSupplier extends Lambda<Object> implements Function0<Object> {
        public ExtrasSupplier() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            Activity activity = StarterActivity.this;
            // Defaults to true when the intent lacks the extra, so a plain launch passes true to
            // the view model.
            boolean isRoot = activity.getIntent().getBooleanExtra("moe.shizuku.manager.extra.IS_ROOT", true);
            // Host and port extras are read but their values are not used.
            StarterActivity.this.getIntent().getStringExtra("moe.shizuku.manager.extra.HOST");
            StarterActivity.this.getIntent().getIntExtra("moe.shizuku.manager.extra.PORT", 0);
            return new startermodel.StarterViewModel(activity, isRoot);
        }
    }

    @Override // appbar.AppBarActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // appBar can be null, so each setting is guarded.
        if (appBar != null) {
            appBar.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (appBar != null) {
            appBar.actionBar.setHomeAsUpIndicator(com.velneno.packageinstalles.R.drawable.ic_close_24);
        }
        View root = getLayoutInflater().inflate(com.velneno.packageinstalles.R.layout.starter_activity, null, false);
        // Tracks which lookup is in progress so the exception below names the first missing view.
        int viewId = android.R.id.list;
        BorderNestedScrollView scrollView = (BorderNestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(root, android.R.id.list);
        if (scrollView != null) {
            viewId = android.R.id.text1;
            TextView outputView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, android.R.id.text1);
            if (outputView != null) {
                databinding.StarterActivityBinding binding = new databinding.StarterActivityBinding((FrameLayout) root, scrollView, outputView);
                // Content is set only after both child views are found.
                setContentView((FrameLayout) root);
                scrollView.setBorderVisibilityChangedListener(new borders.BorderVisibilityListener(this, 3));
                getViewModel().output.observe(this, new observers.StarterOutputObserver(this, binding));
                return;
            }
        }
        // Reached when either view is missing; the message carries that ID's resource name, e.g.
        // android:id/text1 when only the text view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
    }

    public final startermodel.StarterViewModel getViewModel() {
        return (startermodel.StarterViewModel) this.viewModel.getValue();
    }
}
