/*
 * Shows a paged list of topics for one category, or the general feed when no category id was
 * passed, inside a frame with pull-to-refresh and pull-to-load-more. Pulling the header, pulling
 * the footer, and scrolling near the list's end all call fetchFeedData. That method shares offset,
 * loading and loadEnd with the refresh handler, so only one request runs at a time and paging
 * stops after an empty page. Each answer is delivered on the main thread. It either replaces the
 * adapter (first page) or appends to it. A refresh is started automatically once the view is laid
 * out.
 */
package com.zenlafen.lab.oasis.tabbar.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.LoadingMoreFooter;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.topic.TopicFeedModel;
import com.zenlafen.lab.oasis.web.topic.TopicService;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FeedFragment extends Fragment{
    private List<TopicFeedModel> feedData = null;
    private FeedAdapter feedAdapter = null;
    private Context mContext;

    private String categoryId;
    private String categoryName;
    /**
     * Number of topics received since the last refresh. It is sent as the request offset, and
     * while it is 0 the next answer is treated as the first page.
     */
    private int offset = 0;
    /**
     * True while a request is pending. fetchFeedData ignores calls while it is set, so the scroll
     * listener firing on every scroll step sends only one request.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back empty. Only onRefreshBegin clears it again.
     */
    private boolean loadEnd = false;
    /** The last page request, dropped by a refresh or when the view goes. */
    private Disposable pageRequest;

    private PtrFrameLayout ptr_frame;
    private ListView feed_list;
    private LoadingMoreFooter footer;

    /**
     * The arguments are read back in onCreateView. A null categoryId makes fetchFeedData ask for
     * the general feed instead of a category.
     */
    public static FeedFragment newInstance(String categoryId, String categoryName) {
        FeedFragment fragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        // The arguments are expected to come from newInstance. Both values may be null.
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        mContext = rootView.getContext();

        ptr_frame = rootView.findViewById(R.id.ptr_frame);
        feed_list = rootView.findViewById(R.id.feed_list);

        feed_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row is within the last two rows, but not while the
                // first row is visible. Example: with 20 rows and 8 visible, starting at row 11
                // gives 19 > 18 and loads, while starting at row 10 gives 18 and does not.
                if(firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) > (totalItemCount - 2)){
                    fetchFeedData();
                }
            }
        });

        setPtrFrameAttribute();
        return rootView;
    }

    /**
     * The header refreshes and the footer loads more. Both go through fetchFeedData, so they share
     * its loading and loadEnd guards.
     */
    private void setPtrFrameAttribute(){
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
        ptr_frame.setFooterView(footer);
        ptr_frame.addPtrUIHandler(footer);

        ptr_frame.setMode(PtrFrameLayout.Mode.BOTH);
        // Posted so it runs after the frame is laid out. The auto refresh reaches onRefreshBegin,
        // which loads the first page.
        ptr_frame.post(new Runnable() {
            @Override
            public void run() {
                ptr_frame.autoRefresh();
            }
        });

        ptr_frame.setPtrHandler(new PtrDefaultHandler2(){
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                fetchFeedData();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting offset makes the next onNext replace the adapter instead of appending.
                // Clearing loadEnd lets paging resume. A later page still on its way is dropped, so
                // its answer can't take the first page's place.
                offset = 0;
                loadEnd = false;
                footer.setFetchEnd(false);
                if (pageRequest != null) {
                    pageRequest.dispose();
                }
                loading = false;
                fetchFeedData();
            }
        });
    }

    private void fetchFeedData() {
        // When paging has ended, refreshComplete still has to be called, or the footer that
        // triggered this call would stay open.
        if(loading || loadEnd){
            if(loadEnd){
                ptr_frame.refreshComplete();
            }
            return;
        }

        loading = true;
        DisposableObserver<BaseResponseModel<List<TopicFeedModel>>> observer = new DisposableObserver<BaseResponseModel<List<TopicFeedModel>>>() {
            @Override
            public void onNext(BaseResponseModel<List<TopicFeedModel>> response) {
                // Offset 0 means this answer is the first page after a refresh, so a new adapter
                // replaces the old one instead of appending.
                if(offset == 0){
                    feedAdapter = new FeedAdapter(response.getData(),mContext);
                    feed_list.setAdapter(feedAdapter);
                }else {
                    feedAdapter.addList(response.getData());
                }
                // An empty page ends paging and leaves offset as it is. Otherwise offset moves by
                // the page size, e.g. from 10 to 20 after a full page of 10.
                if(response.getData().size() == 0){
                    loadEnd = true;
                    footer.setFetchEnd(true);
                }else {
                    offset = offset + response.getData().size();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Offset is left as it is, so the next trigger asks for the same page again.
                loading = false;
                ptr_frame.refreshComplete();
            }

            @Override
            public void onComplete() {
                loading = false;
                ptr_frame.refreshComplete();
            }
        };

        // Kept so a refresh or onDestroyView can dispose the pending request.
        pageRequest = observer;
        if(categoryId != null){
            // Requests 10 topics starting at offset. The subscription runs on the io scheduler,
            // and the answer is observed on the main thread where the views are touched.
            LabWebService.create(TopicService.class)
                    .getTopicByCategory(categoryId, 10, offset, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            LabWebService.create(TopicService.class)
                    .getTopicFeed(10, offset, 4)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * When the list is scrolled down, it smooth-scrolls to the top and checks again every 100 ms,
     * scrolling again until the first row is visible. It does not refresh in that case. Only when
     * the list is already at the top does it start an auto refresh.
     */
    public void scrollHandler(){
        if(feed_list.getFirstVisiblePosition()>0){
            feed_list.smoothScrollToPosition(0);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (feed_list.getFirstVisiblePosition() > 0) {
                        feed_list.smoothScrollToPosition(0);
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        }else {
            ptr_frame.post(new Runnable() {
                @Override
                public void run() {
                    ptr_frame.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // An answer that comes after the view is gone has nothing to fill.
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Null until onCreateView has read the arguments.
     */
    public String getCategoryName(){
        return categoryName;
    }
}
