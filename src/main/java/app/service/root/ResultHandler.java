/*
 * Handles a single result as a Kotlin Function1, and kind decides both the result's type and what
 * payload is cast to. Depending on the kind, it can: enable the install screen's OK action, show
 * trimmed console output, drop the current app from a JSON config, refill list adapters from
 * Resource data, send Shizuku a request to remove a user service, unregister a permission-result
 * listener, or refresh the main package list. A payload or argument of the wrong type throws
 * ClassCastException. Every kind returns Unit.INSTANCE.
 */
package app.service.root;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import app.home.PackageListAdapter;
import app.listing.ItemListAdapter;
import app.viewmodel.Resource;

import appbar.AppBarHelper;

import app.installer4.BindingListener;
import app.installer4.ResultCallback;

import rikka.shizuku.Shizuku;
import binder.UserServiceArgs;

import binding.ModuleConsoleBinding;

import com.velneno.packageinstalles.core.installer.apks.InstallMagiskModuleA;
import com.velneno.packageinstalles.ui.management.ApplicationManagementActivity;
import com.velneno.packageinstalles.ui.modApks.Config.JsonConfig;
import com.velneno.packageinstalles.ui.modApks.Config.ModConfigActivity;
import com.velneno.packageinstalles.ui.modApks.ModApksActivity;
import com.velneno.packageinstalles.vision.MainActivity;

import android.os.IBinder;
import moe.shizuku.server.IShizukuService;
import java.util.Map;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class ResultHandler extends Lambda implements Function1 {
    public final int kind;
    public final Object payload;

    public ResultHandler(int kind, Object payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always selects kind 5, user-service removal. Only args is stored; the listener is not kept.
     */
    public ResultHandler(UserServiceArgs args, BindingListener listener) {
        super(1);
        this.kind = 5;
        this.payload = args;
    }

    @Override
    public final Object invoke(Object o) {
        Object p = this.payload;
        switch (kind) {
            case 0: {
                Integer status = (Integer) o;
                // A null status or any non-zero status leaves the screen unchanged. The null check
                // comes before unboxing.
                if (status != null && status == 0) {
                    InstallMagiskModuleA activity = (InstallMagiskModuleA) p;
                    // Setting this flag limits LayoutListener to two more scroll posts.
                    activity.interactive = true;
                    AppBarHelper appBar = activity.appBar;
                    if (appBar != null) {
                        appBar.setActionText("OK");
                        appBar.setActionEnabled(true);
                    }
                }
                break;
            }
            case 1: {
                Resource it = (Resource) o;
                Object data = it.data;
                // Kotlin's checkNotNull throws NullPointerException when the resource carries no
                // data.
                Intrinsics.checkNotNull(data);
                // Removes leading and trailing whitespace before display; the data must be a
                // CharSequence.
                CharSequence sanitized = StringsKt.trim((CharSequence) data);
                ModuleConsoleBinding binding = (ModuleConsoleBinding) p;
                binding.outputView.setText(sanitized);
                break;
            }
            case 2: {
                // 从配置中移除当前应用
                JsonConfig conf = (JsonConfig) o;
                Intrinsics.checkNotNullParameter(conf, "$this$edit");
                ModConfigActivity activity = (ModConfigActivity) p;
                Map list = conf.getAppLists();
                // Removes the entry keyed by the current app. If there is no such key, the map
                // stays as it was.
                list.remove(activity.currentApp());
                break;
            }
            case 3: {
                Resource it = (Resource) o;
                ApplicationManagementActivity activity = (ApplicationManagementActivity) p;
                ItemListAdapter adapter = activity.adapter;
                // The items are replaced from the data before the status is checked, so both
                // branches below act on the list that was just filled.
                List list = (List) it.data;
                List items = adapter.items;
                items.clear();
                items.addAll(list);
                adapter.refresh();
                // Ordinal 0 reloads the same data. Ordinal 1 closes the activity and shows a toast
                // with the error. Any other ordinal leaves the refreshed list as it is.
                switch (it.status.ordinal()) {
                    case 0: {
                        items.clear();
                        items.addAll((List) it.data);
                        adapter.refresh();
                        break;
                    }
                    case 1: {
                        // ERROR 分支
                        activity.finish();
                        Throwable e = it.error;
                        // Shows "unknown" when the resource has no error object.
                        String text = Objects.toString(e, "unknown");
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        break;
                    }
                }
                break;
            }
            case 4: {
                Resource it = (Resource) o;
                ModApksActivity activity = (ModApksActivity) p;
                ItemListAdapter adapter = activity.adapterHelper;
                List items = adapter.items;
                items.clear();
                items.addAll((List) it.data);
                adapter.refresh();
                break;
            }
            case 5: {
                // 请求 Shizuku 服务移除该用户服务
                UserServiceArgs userArgs = (UserServiceArgs) p;
                try {
                    IShizukuService service = IShizukuService.Stub.asInterface(Shizuku.getBinder());

                    // The bundle names the service component and sets the removal flag. Both are
                    // read by the Shizuku server.
                    Bundle data = new Bundle();
                    data.putParcelable("shizuku:user-service-arg-component", userArgs.componentName);
                    data.putBoolean("shizuku:user-service-remove", true);

                    IBinder binder = service.asBinder();
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // Builds the request by hand in the layout an AIDL stub writes: the
                        // interface token, a null callback binder, then 1 to mark a non-null
                        // bundle, followed by the bundle.
                        _data.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                        _data.writeStrongBinder(null);
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                        binder.transact(13, _data, _reply, 0);
                        // readException rethrows any exception raised on the server side. The int
                        // reply is read but not used.
                        _reply.readException();
                        _reply.readInt();
                    } finally {
                        // Recycling happens in finally, so both parcels go back to the pool even
                        // when transact throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (RemoteException e2) {
                    // Function1.invoke cannot declare a checked exception, so the RemoteException
                    // is wrapped in an unchecked one.
                    throw new RuntimeException(e2);
                }
                break;
            }
            case 6: {
                ResultCallback callback = (ResultCallback) p;
                Shizuku.removeRequestPermissionResultListener(callback);
                break;
            }
            case 7: {
                // Any result triggers a data refresh.
                MainActivity activity = (MainActivity) p;
                // Refreshes from the adapter that MainActivity currently holds, whatever the
                // argument was.
                PackageListAdapter adapter = (PackageListAdapter) activity.adapter.getValue();
                adapter.updateData();
                break;
            }
            default: {
                // The cast still checks that the argument is a Throwable; after that only the
                // listener is removed.
                Throwable e = (Throwable) o;
                ResultCallback callback = (ResultCallback) p;
                Shizuku.removeRequestPermissionResultListener(callback);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
