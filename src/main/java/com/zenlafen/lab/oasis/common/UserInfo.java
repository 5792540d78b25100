/*
 * Keeps the signed-in user's token, user id and profile in the "user" SharedPreferences store and
 * mirrors the profile into the inherited UserInfoModel fields. The no-argument constructor
 * restores a saved session and fills the profile from cached values, or from the user service when
 * no nickname is cached. The two-argument constructor saves a new session and fetches the profile.
 * Fetched profiles go through setData on the main thread after the reply, so fields can still be
 * empty right after construction.
 */
package com.zenlafen.lab.oasis.common;

import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.user.UserInfoModel;
import com.zenlafen.lab.oasis.web.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;

public class UserInfo extends UserInfoModel {

    /**
     * Every instance reads and writes this same named store, so a session saved by one instance is
     * seen by any later one.
     */
    private SPUtils USER_SP = SPUtils.getInstance("user");
    private String token;
    private String userId;

    public UserInfo() {
        this.token = USER_SP.getString("token", "");
        this.userId = USER_SP.getString("userId", "");
        // Both values must be non-empty; otherwise the profile is not loaded at all.
        if (!this.token.isEmpty() && !this.userId.isEmpty()) {
            getUserInfo(false);
        }
    }

    public UserInfo(String token, String userId) {
        this.token = token;
        this.userId = userId;
        // The session is written before the fetch starts, so it stays saved even if the request
        // fails.
        USER_SP.put("token", token);
        USER_SP.put("userId", userId);
        getUserInfo();
    }

    private void getUserInfo() {
        if (!this.userId.isEmpty() && !this.token.isEmpty()) {
            LabWebService.create(UserService.class)
                    .getUserInfo(this.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseResponseModel<UserInfoModel>>() {
                        @Override
                        public void onNext(BaseResponseModel<UserInfoModel> model) {
                            if (model.isSuccess()) {
                                // Errors and unsuccessful replies are ignored, leaving the cached
                                // values and fields as they were.
                                setData(model.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void getUserInfo(boolean refresh) {
        if (refresh) {
            getUserInfo();
        } else {
            String nickname = USER_SP.getString("nickname", "");
            // An empty cached nickname counts as no cached profile and triggers a fetch. Cached
            // values are copied only while this object's nickname is still null. Likes, views and
            // age are cached by setData but not read back here.
            if (nickname.isEmpty()){
                getUserInfo();
            } else if(this.getNickName() == null){
                this.setAvatarUrl(USER_SP.getString("avatarUrl", ""));
                this.setDescription(USER_SP.getString("description", ""));
                this.setBackgroundUrl(USER_SP.getString("backgroundUrl", ""));
                this.setNickName(nickname);
            }
        }
    }

    public void setData(UserInfoModel model) {
        USER_SP.put("nickname", model.getNickName());
        USER_SP.put("avatarUrl", model.getAvatarUrl());
        USER_SP.put("description", model.getDescription());
        USER_SP.put("backgroundUrl", model.getBackgroundUrl());
        USER_SP.put("likes", model.getLikes());
        USER_SP.put("views", model.getViews());
        USER_SP.put("age", model.getAge());
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
        // STRICT matching copies only properties whose names match exactly onto this object's
        // inherited fields.
        modelMapper.map(model, this);
    }

    public String getToken() {
        return token;
    }

    public void cleanUserInfo(){
        // Every key in the "user" store is removed, but this object's fields are left as they
        // were, so getToken still returns the old token.
        USER_SP.clear();
    }

}
