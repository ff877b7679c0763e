/*
 * A coroutine body that parses the package behind a UriInfo and mime type through the view model
 * and posts the outcome to resultLiveData. On success it posts the parsed ApksInfo2. On any
 * Throwable it marks the view model's shared ApksInfo2 as failed, stores a message with the stack
 * trace on it, and posts FAILED with that object and the exception.
 */
package app.dialog.install;

import app.result.LoadResult;
import app.result.Status;
import app.util2.AppHelper;
import com.velneno.packageinstalles.aaaNew.modelLayer.ApksInfo2;
import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.log2.Logger;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class UriDataReader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final InstallViewModel viewModel;
    public final UriInfo uriInfo;
    public final String mimeType;

    public UriDataReader(InstallViewModel viewModel, UriInfo uriInfo, String mimeType, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.uriInfo = uriInfo;
        this.mimeType = mimeType;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UriDataReader(this.viewModel, this.uriInfo, this.mimeType, continuation);
    }

    @Override
    public final Object invoke(Object value, Object p2) {
        UriDataReader reader = (UriDataReader) this.create((CoroutineScope) value, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        reader.invokeSuspend(unit);
        return unit;
    }

    // Reads the package data behind the uri and publishes the result or the failure
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The LiveData is fetched once so that both branches post to the same object.
        androidx.lifecycle.MutableLiveData resultLiveData = viewModel.resultLiveData;
        try {
            ApksInfo2 resultData = viewModel.parseUri(uriInfo, mimeType);
            resultLiveData.postValue(new LoadResult(Status.SUCCESS, resultData, LoadResult.NO_ERROR));
        } catch (Throwable ex) {
            // The message joins the exception's message, localized message, toString and full
            // stack trace, so it can be long; it is both stored on the ApksInfo2 and logged.
            String msg = "!读写数据:" + ex.getMessage() + " :: " + ex.getLocalizedMessage() + " :: " + ex + "\n"
                    + AppHelper.stackTraceToString(ex);

            viewModel.apksInfo.setError(true);
            viewModel.apksInfo.setErrorString(msg);
            Logger.warn(msg);
            // On failure the posted data is the view model's own ApksInfo2, not a parse result.
            resultLiveData.postValue(new LoadResult(Status.FAILED, viewModel.apksInfo, ex));
        }
        return Unit.INSTANCE;
    }


}
