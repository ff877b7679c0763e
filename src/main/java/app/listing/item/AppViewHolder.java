/*
 * Shows one AppEntry as a row in the app list and reacts to taps on it. bind fills the title,
 * package name and icon, and in mode 999 sets the switch from the module config. bindPayloads
 * refreshes only that switch. A tap in mode 999 opens ModConfigActivity for the package, then asks
 * the adapter to update the row with a payload. unbind cancels an icon load that is still running
 * for this holder.
 */
package app.listing.item;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;

import com.velneno.packageinstalles.ui.modApks.Config.ModConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfigActivity;

import java.util.List;

import app.binding.AppListItemBinding;
import app.holders.BaseViewHolder;
import app.listing.AppRowFactory;
import ui.binder.BinderAdapter;
import app.results.ModListMode;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import app.ui.AppIconCache;

/**
 * 应用列表项的 ViewHolder.
 */
public final class AppViewHolder extends BaseViewHolder implements View.OnClickListener {
  public static final AppRowFactory FACTORY = new AppRowFactory(1);
  /**
   * 列表项视图绑定
   */
  public final AppListItemBinding binding;
  public Job loadJob;

  public AppViewHolder(AppListItemBinding binding) {
    super(binding.root);
    this.binding=binding;
    // Touches are dropped while another window covers the row.
    binding.root.setFilterTouchesWhenObscured(true);
    binding.root.setOnClickListener(this);
  }
  @Override // app.holders.BaseViewHolder
  public final void bind() {
    AppEntry appItem = (AppEntry)item ;
    // The label is loaded once and kept on the entry, so later binds of the same entry reuse it.
    if (appItem.label == null) {
      appItem.label = appItem.applicationInfo.loadLabel(app.listing.item.AppEntry.packageManager).toString();
    }
    binding.titleText.setText(appItem.label);
    binding.summaryText.setText(appItem.packageInfo.applicationInfo.packageName);
    if(ModListMode.mode== 999){

      binding.switchWidget.setChecked(ModConfig.config.getAppLists().containsKey(appItem.packageName));
    }
    binding.requiresRootText.setVisibility(View.GONE);
    Context context=this.itemView.getContext();
    ImageView imageView=binding.iconView;

    ApplicationInfo applicationInfo= appItem.packageInfo.applicationInfo;
    // Android gives each user a block of 100000 uids, so uid 1010123 belongs to user 10.
    int userId = applicationInfo.uid / 100000;

    this.loadJob = AppIconCache.loadIconInto(context, applicationInfo, userId, imageView);
  }

  @Override // app.holders.BaseViewHolder
  public final void unbind() {
    // Stops a still-running load so that a recycled holder is not left with work for the previous
    // app.
    Job job = this.loadJob;
    if (job != null) {
      if (job.isActive()) {
        job.cancel(null);
      }
    }
  }
  @Override // app.holders.BaseViewHolder
  public final void bindPayloads(List payloads) {
    Intrinsics.checkNotNullParameter(payloads, "payloads");
    if(ModListMode.mode== 999){
      binding.switchWidget.setChecked(ModConfig.config.getAppLists().containsKey(((AppEntry)item).packageName));
    }
  }
  @Override
  public final void onClick(View view) {

    Context context =   view.getContext() ;
    if(ModListMode.mode== 999){
      try { //现场直接打开模组配置的界面.

        Intent intent = new Intent(context,
            ModConfigActivity.class);
        intent.putExtra("packageName", ((AppEntry)item).packageName);
        context.startActivity(intent);
      }catch (SecurityException securityException){
        //这们可能抓取到  SecurityException


      }
    }

    BinderAdapter adapter = this.adapter;
    // The non-null payload marks this as a partial change for the one tapped row.
    adapter.notifyItemRangeChanged(getItemPosition(), 1, new Object());

  }
}
