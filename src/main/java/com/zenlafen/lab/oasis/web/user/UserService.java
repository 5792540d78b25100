package com.zenlafen.lab.oasis.web.user;

import com.zenlafen.lab.oasis.web.BaseResponseModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * oasis提供的用户信息接口
 */
public interface UserService {
    /**
     * 获取用户信息
     * @param user_id 用户Id
     * @return
     */
    @GET("/jihe/api/v1/users/{user_id}")
    Observable<BaseResponseModel<UserInfoModel>> getUserInfo(@Path("user_id") String user_id);


    /**
     * 获取自己的默认信息
     * @return
     */
    @GET("/jihe/api/v1/users/default_info")
    Observable<BaseResponseModel<UserDefaultInfoModel>> getUserDefaultInfo();

}
