package app.dialog.install;

import app.result.Resources2;
import result.Status;
import app.util2.AppHelper;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import failure.ErrorFormatter;
import continuation.Continuation;
import coroutine.CoroutineIntrinsics;
import scope.CoroutineScope;
import app.callbacks.Combiner;
import log.Logger;
import tasks.SuspendTask;

/**
 * Coroutine step that parses the uri through the view model and publishes one result, either
 * success or failure.
 */
public final class UriDataReader extends SuspendTask implements Combiner {

    public final InstallViewModel delegate;
    public final UriInfo uriInfo;
    public final String uriString;

    public UriDataReader(InstallViewModel delegate, UriInfo uriInfo1, String s, Continuation continuation) {
        this.delegate = delegate;
        this.uriInfo = uriInfo1;
        this.uriString = s;
        super(continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UriDataReader(this.delegate, this.uriInfo, this.uriString, continuation);
    }

    @Override
    public final Object combine(Object value, Object p2) {
        UriDataReader reader = (UriDataReader) this.create((CoroutineScope) value, (Continuation) p2);
        CoroutineIntrinsics unit = CoroutineIntrinsics.INSTANCE;
        reader.execute(unit);
        return unit;
    }

    // Reads the package data behind the uri and publishes the result or the failure
    @Override
    public final Object execute(Object obj) {
        ErrorFormatter.throwOnFailure(obj);
        UriInfo uria = this.uriInfo;
        String path = this.uriString;
        InstallViewModel viewModel = this.delegate;
        androidx.lifecycle.OooOo0_2 resultLiveData = viewModel.resultLiveData;
        Throwable ex;
        try {
            ApksInfo2 resultData = viewModel.readUri(uria, path);
            resultLiveData.OooO0o(new Resources2(Status.SUCCESS, resultData, Resources2.NO_ERROR));
        } catch (Throwable ex1) {
            ex = ex1;
            String cause = ex.getMessage();
            String message = ex.getLocalizedMessage();
            String msg = AppHelper.stackTraceToString(ex);
            // The message joins the message text, the localized message, the throwable and its
            // full stack trace.
            msg = "!读写数据:" + cause + " :: " + message + " :: " + ex + "\n" + msg;
            // The error is also put on the shared package info, so observers see it set alongside
            // the FAILED status.
            viewModel.apksInfo.setError(true);
            viewModel.apksInfo.setErrorString(msg);
            Logger.warn(msg);
            resultLiveData.OooO0o(new Resources2(Status.FAILED, viewModel.apksInfo, ex));
        }
        return CoroutineIntrinsics.INSTANCE;
    }


}
