package com.zenlafen.lab.oasis.web.topic;

import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.goods.GoodsItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * oasis提供的专辑接口
 */
public interface TopicService {

    /**
     * 获取专题频道列表
     * @return 专题频道列表
     */
    @GET("/jihe/api/v1/categories")
    Observable<BaseResponseModel<List<CategoryModel>>> getCategory();

    /**
     * 获取专题展开（专题频道）
     * @param categoryId
     * @param limit
     * @param offset
     * @param outstandingitemsCount
     * @return
     */
    @GET("/jihe/api/v1/categories/{category_id}/topics/expanded")
    Observable<BaseResponseModel<List<TopicFeedModel>>> getTopicByCategory(@Path("category_id") String categoryId,
                                                                           @Query("limit") int limit,
                                                                           @Query("offset") int offset,
                                                                           @Query("outstanding_items_count") int outstandingitemsCount);

    /**
     * 获取专题展开（专题流）
     * @param limit
     * @param offset
     * @param outstandingitemsCount
     * @return
     */
    @GET("/jihe/api/v1/topics/expanded")
    Observable<BaseResponseModel<List<TopicFeedModel>>> getTopicFeed(@Query("limit") int limit,
                                                                     @Query("offset") int offset,
                                                                     @Query("outstanding_items_count") int outstandingitemsCount);

    /**
     * 获取专辑内单品
     * @param topicId 专辑id
     * @return
     */
    @GET("/jihe/api/v1/topics/{topic_id}/items")
    Observable<BaseResponseModel<List<GoodsItem>>> getItemByTopic(@Path("topic_id") String topicId);

    /**
     * 获取专辑内单品-分页
     * @param topicId 专辑id
     * @param offsetItemId 偏移id
     * @return
     */
    @GET("/jihe/api/v1/topics/{topic_id}/items")
    Observable<BaseResponseModel<List<GoodsItem>>> getItemByTopic(@Path("topic_id") String topicId, @Query("offset_item_id") String offsetItemId);

    /**
     * 获取专题详情
     * @param topicId
     * @return
     */
    @GET("/jihe/api/v1/topics/{topic_id}")
    Observable<BaseResponseModel<TopicModel>> getTopicDetail(@Path("topic_id") String topicId);
}
