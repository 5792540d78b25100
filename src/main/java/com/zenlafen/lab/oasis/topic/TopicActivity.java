/*
 * Shows one topic, named by the "id" intent extra: a header with the topic's banner, icon, name,
 * description and item count, and below it a grid of goods loaded page by page. Without an id
 * nothing is set up or requested. Pages come from the pull-up footer and from scrolling near the
 * grid end, both through fetchFeedData, which the loading and loadEnd flags gate. offset is a
 * cursor that holds the last received item's id and is empty for the first page. Every request is
 * added to requests, which onDestroy disposes.
 */
package com.zenlafen.lab.oasis.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.activity.HeaderGridView;
import com.zenlafen.lab.oasis.common.LoadingMoreFooter;
import com.zenlafen.lab.oasis.common.UserInfo;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.goods.GoodsItem;
import com.zenlafen.lab.oasis.web.topic.TopicModel;
import com.zenlafen.lab.oasis.web.topic.TopicService;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TopicActivity extends AppCompatActivity {

    private Context mContext;
    private PtrFrameLayout ptr_frame;
    private HeaderGridView item_grid;
    private View headView;
    /**
     * True while a page request is out; it stops overlapping fetches from the scroll listener and
     * the footer.
     */
    private boolean loading = false;
    /**
     * Set by an empty page. After that, fetches only close the pull animation.
     */
    private boolean loadEnd = false;
    /**
     * Cursor for the next page. Empty means the first page, requested without a cursor and shown
     * in a new adapter; otherwise it holds the id of the last item received.
     */
    private String offset = "";
    private LoadingMoreFooter footer;
    private TopicItemAdapter itemAdapter = null;
    private String id;
    /** The page and detail requests, dropped when the screen is destroyed. */
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        // A missing token opens the login screen, but this screen still goes on setting itself up
        // underneath.
        String token = new UserInfo().getToken();
        if (token.isEmpty()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

        mContext = this;
        ptr_frame = findViewById(R.id.ptr_frame);
        item_grid = findViewById(R.id.item_grid);

        headView = LayoutInflater.from(this).inflate(R.layout.grid_view_topic_header, null, false);
        // As the grid's header this view takes position 0, so the scroll check below does not fire
        // while it is the first visible row.
        item_grid.addHeaderView(headView);

        item_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the grid: load the next page
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    // Example: first visible 6, 10 visible and 17 in total gives 16 > 15, so a
                    // fetch starts. Repeated calls during the scroll are stopped by the loading
                    // flag.
                    fetchFeedData();
                }
            }
        });

        id = getIntent().getStringExtra("id");
        // setPtrFrameAttribute has to run before the first fetch, because it creates the footer
        // and pull frame that every page response updates.
        if (!StringUtils.isEmpty(id)) {
            setPtrFrameAttribute();
            initTopic();
            fetchFeedData();
        }
    }

    private void setPtrFrameAttribute() {
        ptr_frame.setResistanceHeader(1.7f);
        ptr_frame.setResistanceFooter(1.7f);
        ptr_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptr_frame.setDurationToCloseHeader(1000);
        ptr_frame.setDurationToCloseFooter(1000);
        ptr_frame.setPullToRefresh(false);
        ptr_frame.setDurationToBackHeader(200);
        ptr_frame.setDurationToBackFooter(200);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        ptr_frame.setHeaderView(header);
        ptr_frame.addPtrUIHandler(header);

        footer = new LoadingMoreFooter(mContext);
        footer.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        footer.setBackgroundColor(getResources().getColor(R.color.colorGrayF5));
        ptr_frame.setFooterView(footer);
        ptr_frame.addPtrUIHandler(footer);

        // LOAD_MORE enables only pulling up to load more.
        ptr_frame.setMode(PtrFrameLayout.Mode.LOAD_MORE);

        ptr_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                fetchFeedData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the cursor and end state, so the next response builds a new adapter from
                // the first page.
                offset = "";
                loadEnd = false;
                footer.setFetchEnd(false);
                fetchFeedData();
            }
        });
    }

    private void fetchFeedData() {
        if (loading || loadEnd) {
            if (loadEnd) {
                ptr_frame.refreshComplete();
            }
            return;
        }
        loading = true;


        // Kept in a local variable, so the same observer can be registered in requests and then
        // subscribed to whichever request form is chosen below.
        DisposableObserver observer = new DisposableObserver<BaseResponseModel<List<GoodsItem>>>() {
            @Override
            public void onNext(BaseResponseModel<List<GoodsItem>> baseResponseModel) {
                // Completes the pull on every page, before the adapter changes. A refused page
                // carries no list: it is reported as an error is.
                ptr_frame.refreshComplete();
                if (!baseResponseModel.isSuccess()) {
                    loading = false;
                    Toast.makeText(mContext, "Got error " + baseResponseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<GoodsItem> res = baseResponseModel.getData();
                if (StringUtils.isEmpty(offset)) {
                    itemAdapter = new TopicItemAdapter(res, mContext);
                    item_grid.setAdapter(itemAdapter);
                } else {
                    itemAdapter.addList(res);
                }

                // An empty page ends paging and keeps the cursor. Otherwise the cursor moves to
                // the last item's id: a page ending with item "g42" makes the next call
                // getItemByTopic(id, "g42").
                if (res.size() == 0) {
                    loadEnd = true;
                    footer.setFetchEnd(true);
                } else {
                    offset = res.get(res.size() - 1).getId();
                }
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                // Resets loading and keeps the cursor, so the next scroll or pull-up asks for the
                // same page again.
                loading = false;
                ptr_frame.refreshComplete();
                Toast.makeText(mContext, "Got error " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        };

        // Added before subscribing, so onDestroy also cancels this page; each page adds one more
        // observer to the set.
        requests.add(observer);
        // An empty cursor selects the one-argument request for the first page.
        if (StringUtils.isEmpty(offset)) {
            LabWebService.create(TopicService.class)
                    .getItemByTopic(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            LabWebService.create(TopicService.class)
                    .getItemByTopic(id, offset)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * Requests the topic detail once and fills the header. A response that is not a success leaves
     * the header as inflated, and a network error only shows a toast.
     */
    private void initTopic() {
        requests.add(LabWebService.create(TopicService.class)
                .getTopicDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponseModel<TopicModel>>() {
                    @Override
                    public void onNext(BaseResponseModel<TopicModel> responseModel) {
                        if (responseModel.isSuccess()) {
                            TopicModel data = responseModel.getData();

                            ImageView topic_banner = headView.findViewById(R.id.topic_banner);
                            TextView topic_name = headView.findViewById(R.id.topic_name);
                            ImageView topic_icon = headView.findViewById(R.id.topic_icon);
                            TextView topic_description = headView.findViewById(R.id.topic_description);
                            TextView topic_item_count = headView.findViewById(R.id.topic_item_count);

                            // The banner is sized to the screen width at a 375:134 ratio using
                            // integer division: a width of 1080 gives a height of 1080*134/375 =
                            // 385.
                            RequestOptions options = new RequestOptions()
                                    .placeholder( R.drawable.topic_banner_shape)
                                    .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 134 / 375);

                            Glide.with(mContext)
                                    .load(data.getBannerImage())
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(topic_banner);
                            // The icon is loaded only when its address is not empty. The banner is
                            // always loaded, with the placeholder shape shown until it arrives.
                            if (!StringUtils.isEmpty(data.getIconImage())) {
                                Glide.with(mContext)
                                        .load(data.getIconImage())
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(topic_icon);
                            }
                            topic_name.setText(data.getName());
                            topic_description.setText(data.getDescription());
                            // Shows the item count followed by a fixed suffix.
                            topic_item_count.setText(data.getItemCount() + "件闲置");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "Got error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Answers that come after the screen is gone have nothing to fill.
        requests.dispose();
        super.onDestroy();
    }
}
