/*
 * Shows a pull-to-refresh list of feed entries below a clickable banner header, with pages loaded
 * from the home service. Pages come from three triggers: the automatic refresh after setup,
 * pulling the frame down or up, and scrolling near the list end. All three go through
 * fetchFeedData, which the loading and loadEnd flags gate so that only one request runs at a time
 * and none runs after an empty page. offset counts the entries received so far and decides whether
 * a response replaces the adapter or extends it. A refresh resets this state and drops the pending
 * request, and onDestroyView drops it too.
 */
package com.zenlafen.lab.oasis.tabbar.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.zenlafen.lab.oasis.web.home.HomeService;
import com.zenlafen.lab.oasis.web.home.SelectedUserModel;
import com.zenlafen.lab.oasis.web.topic.TopicFeedModel;
import com.zenlafen.lab.oasis.wxapi.LaunchMiniProgram;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

public class HomeFragment extends Fragment {

    private Context mContext;
    private PtrFrameLayout ptr_frame;
    private ListView feed_list;
    private LoadingMoreFooter footer;
    private List<TopicFeedModel> feedData = null;
    private HomeAdapter homeAdapter = null;
    /**
     * Number of entries received since the last refresh, sent as the page position. At 0 it makes
     * the next response build a fresh adapter; two pages of 10 entries bring it to 20.
     */
    private int offset = 0;
    /**
     * Generated once per fragment instance and sent with every page request, refreshes included.
     */
    private String requestId = UUID.randomUUID().toString();
    /**
     * True while a page request is out; it blocks overlapping fetches from the scroll listener and
     * the pull handler.
     */
    private boolean loading = false;
    /**
     * Set by an empty page. After that, fetches only close the pull animation until a refresh
     * clears it.
     */
    private boolean loadEnd = false;
    /**
     * The last page request, dropped by a refresh or when the view goes.
     */
    private Disposable pageRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mContext = rootView.getContext();
        ptr_frame = rootView.findViewById(R.id.ptr_frame);
        feed_list = rootView.findViewById(R.id.feed_list);

        // Added as a list header, so it takes position 0 and counts in the scroll listener's
        // totalItemCount.
        View headerView = inflater.inflate(R.layout.list_view_home_header, null, false);
        headerView.findViewById(R.id.home_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("BANNER"), mContext);
            }
        });
        feed_list.addHeaderView(headerView);
        feed_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: load the next page
                if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    // Example: first visible 5, 8 visible and 14 in total (header included) gives
                    // 13 > 12, so a fetch starts. While the header is the first visible row
                    // nothing fires, so a short or empty list does not load on its own.
                    fetchFeedData();
                }
            }
        });
        setPtrFrameAttribute();
        return rootView;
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
        header.setBackgroundColor(0xFFFFFF);
        ptr_frame.setHeaderView(header);
        ptr_frame.addPtrUIHandler(header);

        footer = new LoadingMoreFooter(mContext);
        ptr_frame.setFooterView(footer);
        ptr_frame.addPtrUIHandler(footer);

        // BOTH enables pulling down to refresh and pulling up to load more.
        ptr_frame.setMode(PtrFrameLayout.Mode.BOTH);

        // Posted, so the automatic refresh runs after this method returns, when the pull handler
        // set below is already in place to receive onRefreshBegin.
        ptr_frame.post(new Runnable() {
            @Override
            public void run() {
                ptr_frame.autoRefresh();
            }
        });

        ptr_frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                fetchFeedData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before fetching so the response rebuilds the adapter (offset 0) and a
                // reached end no longer blocks the request. A later page still on its way is
                // dropped, so its answer can't take the first page's place.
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
        // Returns without a request while one is pending or after the end. At the end the pull
        // animation is still closed, so a pull-up does not hang.
        if (loading || loadEnd) {
            if (loadEnd) {
                ptr_frame.refreshComplete();
            }
            return;
        }
        loading = true;
        pageRequest = LabWebService.create(HomeService.class)
                .getSelectedUsers(10, offset, requestId, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponseModel<List<SelectedUserModel>>>() {
                    @Override
                    public void onNext(BaseResponseModel<List<SelectedUserModel>> baseResponseModel) {
                        // offset 0 means the first page since setup or refresh, and the adapter is
                        // replaced, dropping older entries; otherwise the page is appended to the
                        // current adapter.
                        if (offset == 0) {
                            homeAdapter = new HomeAdapter(baseResponseModel.getData(), mContext);
                            feed_list.setAdapter(homeAdapter);
                        } else {
                            homeAdapter.addList(baseResponseModel.getData());
                        }

                        // An empty page marks the end and leaves offset unchanged. A non-empty
                        // page advances offset by its size: 20 plus a page of 10 gives 30.
                        if (baseResponseModel.getData().size() == 0) {
                            loadEnd = true;
                            footer.setFetchEnd(true);
                        } else {
                            offset += baseResponseModel.getData().size();
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing loading lets the next scroll or pull retry the same offset.
                        loading = false;
                        ptr_frame.refreshComplete();
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                        ptr_frame.refreshComplete();
                    }
                });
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
     * When the list is scrolled down, it scrolls smoothly to the top and checks again every 100
     * ms, scrolling again until the first visible position is 0. When the list is already at the
     * top, it starts an automatic refresh instead. The Handler binds to the calling thread's
     * looper, so the calling thread must have one.
     */
    public void scrollHandler() {
        if (feed_list.getFirstVisiblePosition() > 0) {
            feed_list.smoothScrollToPosition(0);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (feed_list.getFirstVisiblePosition() > 0) {
                        feed_list.smoothScrollToPosition(0);
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        } else {
            ptr_frame.post(new Runnable() {
                @Override
                public void run() {
                    ptr_frame.autoRefresh();
                }
            });
        }
    }
}
