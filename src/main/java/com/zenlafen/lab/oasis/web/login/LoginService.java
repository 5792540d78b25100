/*
 * Declares the Retrofit endpoints for signing in; both calls emit a LoginModel wrapped in
 * BaseResponseModel.
 */
package com.zenlafen.lab.oasis.web.login;

import com.zenlafen.lab.oasis.web.BaseResponseModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * oasis提供的用户登录接口
 */
public interface LoginService {
    @Headers({"Content-Type: application/json"})
    @POST("/jihe/api/v1/users/auth/wechat")
    Observable<BaseResponseModel<LoginModel>> login(@Body LoginRequestModel requestBody);

    /**
     * Sends the current token as a query parameter and expects a new LoginModel.
     */
    @GET("/jihe/api/v1/users/auth/refresh")
    Observable<BaseResponseModel<LoginModel>> relogin(@Query("token") String token);
}
