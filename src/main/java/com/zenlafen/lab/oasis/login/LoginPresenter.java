/*
 * Fetches a list of selected users through HomeService and reports the outcome with toasts and log
 * lines. The constructor stores the context and builds the service once, and each loadData call
 * starts a new request with a fresh random UUID string as its third argument. The request runs on
 * the io scheduler and its callbacks on the main thread, which the toasts need. Success shows the
 * size of the returned list, an error shows its message, and completion is only logged.
 */
package com.zenlafen.lab.oasis.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.home.HomeService;
import com.zenlafen.lab.oasis.web.home.SelectedUserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class LoginPresenter {
    /**
     * The tag is the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private HomeService mSelectedUserService;
    private Context mContext;

    public LoginPresenter(Context context) {
        mContext = context;
        mSelectedUserService = LabWebService.create(HomeService.class);
    }

    public void loadData() {
        mSelectedUserService.getSelectedUsers(10, 0, UUID.randomUUID().toString(), 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponseModel<List<SelectedUserModel>>>() {
                    @Override
                    public void onNext(BaseResponseModel<List<SelectedUserModel>> listBaseResponseModel) {
                        Log.i(TAG, "selected user response got " + listBaseResponseModel);
                        Toast.makeText(mContext, "Got " + listBaseResponseModel.getData().size() + " users", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "Error", e);
                        Toast.makeText(mContext, "Got error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "Completed");
                    }
                });
    }
}
