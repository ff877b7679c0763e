/*
 * Drives the home status card, showing whether privileged installing is available through an icon,
 * a tinted background, a status line and a type line. updateStatus takes a fixed blue running path
 * when system install is enabled. Otherwise it derives running from the Shizuku permission in
 * Shizuku mode, or from a Dhizuku grant with root as fallback. Clicks go to a
 * PermissionClickListener built with this holder. In one of its modes ServiceCheckTask calls
 * ensureBound and holds serviceLock while it probes Sui and Shizuku.
 */
package app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.velneno.packageinstalles.R;
import com.velneno.packageinstalles.widget.MaterialCircleIconView;

import rikka.html.widget.HtmlCompatTextView;

import app.databinding.HomeStatusBinding;
import androidx.appcompat.content.res.AppCompatResources;
import com.rosan.dhizuku.api.Dhizuku;
import rikka.sui.Sui;
import app.recycler.BoundViewHolder;
import app.listing.HomeRowFactory;
import app.dialog.install.PermissionClickListener;
import app.support.AppUtils;
import app.util2.AppHelper;
import rikka.shizuku.Shizuku;
import kotlin.jvm.internal.Intrinsics;

public final class StatusViewHolder extends BoundViewHolder {
	public static final HomeRowFactory FACTORY = new HomeRowFactory(5);

	/**
	 * True once Sui.init has run; read and set only under checkLock, so init happens at most once
	 * per holder.
	 */
	public boolean checked;
	public final HomeStatusBinding views;
	public final Object checkLock;
	/**
	 * ServiceCheckTask holds this while it checks Sui or Shizuku and requests permission, so
	 * overlapping runs of that sequence wait for each other.
	 */
	public final Object serviceLock;

	public StatusViewHolder(HomeStatusBinding binding) {
		super((LinearLayout) binding.root);
		this.views = binding;
		this.checkLock = new Object();
		this.serviceLock = new Object();
		((LinearLayout) binding.root).setOnClickListener(
				new PermissionClickListener(1, this));
		Log.d("SolleVik", "setOnClickListener");
	}

	@Override public final void updateStatus() {

		// With system install enabled the card always reads as running with type System(Hook), and
		// every Shizuku, Dhizuku and root check is skipped.
		if (AppUtils.isSystemInstallEnabled()) {
			((MaterialCircleIconView) this.views.icon)
					.setImageDrawable(AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_server_ok_24dp));
			((MaterialCircleIconView) this.views.icon).setColorName("blue");
			this.rootView.getBackground().setColorFilter(Color.parseColor("#2980b9"), PorterDuff.Mode.SRC);
			String statusHtml = String.format(
					"<font face=\"sans-serif-medium\" color=\"#c7fafd\">%1$s</font>",
					rootView.getContext().getString(R.string.home_status_service_is_running, rootView.getContext().getString(R.string.app_name)));
			HtmlCompatTextView statusView = (HtmlCompatTextView) views.statusView;
			statusView.setHtmlText(statusHtml, 512, statusView.getImageGetter());

			String typeHtml = String.format("%1$s", "类型 System(Hook)");
			HtmlCompatTextView typeView = (HtmlCompatTextView) views.typeView;
			typeView.setHtmlText(typeHtml, 512, typeView.getImageGetter());

			return;
		}
		rootView.getContext().getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
		try {
			Shizuku.getVersion();
		} catch (Exception e) {
		}
		boolean running = false;
		// In Shizuku mode running means permission granted; otherwise Dhizuku's grant decides,
		// then the root check as fallback.
		if (AppUtils.isShizukuMode()) {
			running = Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
		} else {
			try {
				// A throw from init or from the grant query is swallowed, leaving running false so
				// the root check decides.
				Dhizuku.init(AppHelper.getApplication());
				running = Dhizuku.isPermissionGranted();
			} catch (Throwable ignored) {
			}
			if (!running) {
				running = AppHelper.isRooted();
			}
		}
		boolean available = Shizuku.pingBinder();
		Context context = rootView.getContext();
		PackageViewModel viewModel = (PackageViewModel) data;
		if (available) {
			Shizuku.getUid();
		}
		// Blue unless not running, then red; SRC mode makes the tint replace the background's own
		// colours.
		String color = "#2980b9";
		if (running) {
			((MaterialCircleIconView) views.icon).setImageDrawable(AppCompatResources.getDrawable(context,
					R.drawable.ic_server_ok_24dp));
			((MaterialCircleIconView) views.icon).setColorName("blue");

		} else {
			((MaterialCircleIconView) views.icon).setImageDrawable(AppCompatResources.getDrawable(context,
					R.drawable.ic_server_error_24dp));
			((MaterialCircleIconView) views.icon).setColorName("red");
			color = "#e74c3c";
		}
		this.rootView.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC);
		String type;
		if (!AppUtils.isShizukuMode()) {
			// Example: Dhizuku not granted but device rooted gives running true and type Root;
			// neither gives running false and no type line.
			boolean ready = false;
			try {
				Dhizuku.init(AppHelper.getApplication());
				ready = Dhizuku.isPermissionGranted();
			} catch (Throwable ignored) {
			}
			// Outside Shizuku the type is Root, or Root/Dhizuku when Dhizuku has granted.
			type = ready ? "Root/Dhizuku" : "Root";
		} else if (Shizuku.getUid() == 0) {
			type = "Shizuku:(Root)";
		} else {
			type = "Shizuku:(ADB)";
		}
		String status;
		if (running) {
			status = context.getString(R.string.home_status_service_is_running, context.getString(R.string.app_name));
		} else {
			status = context.getString(R.string.home_status_service_not_running, context.getString(R.string.app_name));
		}
		Intrinsics.checkNotNullExpressionValue(status, "status");
		// An empty typeText when not running makes the type view hidden below.
		String typeText = running ? "类型 ".concat(type) : "";
		HtmlCompatTextView statusView = (HtmlCompatTextView) views.statusView;
		String statusHtml = String.format(
				"<font face=\"sans-serif-medium\" color=\"#c7fafd\">%1$s</font>", status);
		statusView.setHtmlText(statusHtml, 512, statusView.getImageGetter());
		String typeHtml = String.format("%1$s", typeText);
		HtmlCompatTextView typeView = (HtmlCompatTextView) views.typeView;
		typeView.setHtmlText(typeHtml, 512, typeView.getImageGetter());
		if (TextUtils.isEmpty(typeView.getText())) {
			typeView.setVisibility(View.GONE);
		} else {
			typeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Calls Sui.init with this app's package name on the first call only, but queries Sui.isSui()
	 * on every call, outside checkLock. ServiceCheckTask treats false as Sui unavailable and falls
	 * back to Shizuku.
	 */
	public final boolean ensureBound() {
		synchronized (this.checkLock) {
			if (!this.checked) {
				Sui.init(AppHelper.getApplication().getPackageName());
				this.checked = true;
			}
		}
		return Sui.isSui();
	}
}
