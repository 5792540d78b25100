/*
 * Retrofit interface with one GET call on the selected-users path under ConstConfig.BASE_URL;
 * limit, offset, requester_id and item_limit become query parameters, and the result is an
 * Observable of a BaseResponseModel wrapping a list of SelectedUserModel.
 */
package com.zenlafen.lab.oasis.web.home;

import com.zenlafen.lab.oasis.utils.ConstConfig;
import com.zenlafen.lab.oasis.web.BaseResponseModel;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeService {
    @GET(ConstConfig.BASE_URL + "/selected/users")
    Observable<BaseResponseModel<List<SelectedUserModel>>> getSelectedUsers(
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("requester_id") String requester_id,
            @Nullable @Query("item_limit") int item_limit );
}
