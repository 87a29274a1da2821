/*
 * Turns Retrofit callbacks for APIResponse bodies into one outcome per call. A static global hook
 * sees each response or failure first and takes it over by returning true. Otherwise the result is
 * routed to onSuccess, onFailure, onIllegal or onError, and then accomplish reports the outcome.
 */
package com.selsara.boss.api;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class APICallBack<T extends APIResponse> implements Callback<T> {

    private static GlobalAPICallback mGlobalAPICallback;

    private static final String TAG = "APICallBack";

    public static void setGlobalAPICallback(GlobalAPICallback globalAPICallback) {
        APICallBack.mGlobalAPICallback = globalAPICallback;
    }

    public interface GlobalAPICallback {
        boolean onFailure(Call<? extends APIResponse> call, Throwable t);

        boolean onResponse(Call<? extends APIResponse> call, Response<? extends APIResponse> response);
    }


    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Example: HTTP 200 with errCode 3 goes to onFailure(3, errMsg) and then
        // accomplish(false). HTTP 500 goes to onIllegal(500, errorBody) and then
        // accomplish(false).
        if (mGlobalAPICallback == null || !mGlobalAPICallback.onResponse(call, response)) {
            T apiResponse = null;
            if (response.isSuccessful()) {
                apiResponse = response.body();
                // A body whose JSON lacks errCode keeps the default of -1 and is handled as a
                // failure.
                if (apiResponse.getErrCode() == 0) {
                    onSuccess(apiResponse);
                    accomplish(true);
                } else {
                    onFailure(apiResponse.getErrCode(), apiResponse.getErrMsg());
                    accomplish(false);
                }
            } else {
                onIllegal(response.code(), response.errorBody());
                accomplish(false);
            }
        }
    }

    public abstract void onSuccess(T apiResponse);

    public void onFailure(int errorCode, String errorMsg) {

    }

    public void onIllegal(int errorCode, ResponseBody errorMsg) {

    }

    public void onError(Throwable t) {

    }

    /**
     * Runs after exactly one of the other hooks on each path, unless the global hook has taken the
     * call.
     */
    public void accomplish(boolean isSuccess) {

    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        Log.d(TAG, "onFailure: ");
        if (mGlobalAPICallback == null || !mGlobalAPICallback.onFailure(call, t)) {
            t.printStackTrace();
            onError(t);
            accomplish(false);
        }
    }
}
