/*
 * Hosts the feed's category tabs: onCreateView wires a TabLayout to a ViewPager and starts a
 * request for the category list, and the answer decides the pages. Each category becomes one
 * FeedFragment with its name as tab title; an empty list or a failed request yields a single page
 * titled 分类 with a null category id and hides the tab strip. The feeds list goes to
 * CategoryPagerAdapter by reference, so adapter and fragment share it. The request is disposed in
 * onDestroyView, and scrollHandler forwards to whichever page the adapter marks current.
 */
package com.zenlafen.lab.oasis.tabbar.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.web.BaseResponseModel;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.topic.CategoryModel;
import com.zenlafen.lab.oasis.web.topic.TopicService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    private TabLayout tab_category;
    private ViewPager viewPager;
    private CategoryPagerAdapter categoryAdapter;
    private String[] titleList;
    private List<FeedFragment> feeds;
    private Context mContext;
    /** The category request, dropped when the view goes. */
    private Disposable categoryRequest;

    public CategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_feed_category, container, false);
        mContext = view.getContext();

        tab_category = view.findViewById(R.id.tab_category);
        // Selected tabs get bold text in the strip's text colors and unselected ones plain text; a
        // tab's custom view, holding android.R.id.text1, is attached on the first callback that
        // touches that tab.
        tab_category.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.fragment_feed_category_item);
                }
                TextView text = tab.getCustomView().findViewById(android.R.id.text1);
                // Reuses the color state list that onNext sets on the strip, so the custom text
                // follows the selected state of its tab view like default tab text would.
                text.setTextColor(tab_category.getTabTextColors());
                text.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.fragment_feed_category_item);
                }
                TextView text = tab.getCustomView().findViewById(android.R.id.text1);
                text.setTypeface(Typeface.DEFAULT);
            }
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });
        viewPager = view.findViewById(R.id.view_feed);
        // Tabs are built from the adapter's page titles, so none appear until onNext or onError
        // sets an adapter.
        tab_category.setupWithViewPager(viewPager);
        // A fresh list per view creation keeps pages from an earlier view from piling up when the
        // view is rebuilt.
        feeds = new ArrayList<FeedFragment>();

        initCategoryTab();

        return view;
    }

    private void initCategoryTab() {
        categoryRequest = LabWebService.create(TopicService.class).getCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponseModel<List<CategoryModel>>>() {
                    @Override
                    public void onNext(BaseResponseModel<List<CategoryModel>> categoryModelBaseResponseModel) {
                        List<CategoryModel> categories = categoryModelBaseResponseModel.getData();

                        // With a transparent indicator and no ripple, text color and weight are
                        // the only marks of the selected tab.
                        tab_category.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTransparent));
                        tab_category.setTabTextColors(getResources().getColor(R.color.textGray), getResources().getColor(R.color.textRed));
                        tab_category.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        tab_category.setTabRippleColor(null);


                        if(categories.size() > 0) {
                            titleList = new String[categories.size()];
                            // More than five categories make the strip scroll; e.g. 7 categories
                            // give a 7-entry titleList, 7 FeedFragments and MODE_SCROLLABLE, while
                            // 5 keep the default mode.
                            if (categories.size() > 5) {
                                tab_category.setTabMode(TabLayout.MODE_SCROLLABLE);
                            }
                            for (int i=0; i< categories.size(); i++) {
                                titleList[i] = categories.get(i).getName();
                                // Titles and fragments are filled at the same index, so
                                // titleList[i] is the title of feeds.get(i).
                                feeds.add(FeedFragment.newInstance(categories.get(i).getId(), categories.get(i).getName()));
                            }
                        } else {
                            titleList = new String[1];
                            titleList[0] = "分类";
                            feeds.add(FeedFragment.newInstance(null, "分类"));
                            tab_category.setVisibility(View.GONE);
                        }
                        //设置Adapter
                        categoryAdapter = new CategoryPagerAdapter(getChildFragmentManager(), feeds, titleList);
                        viewPager.setAdapter(categoryAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same single-page fallback as an empty list, but the title array is built
                        // inline and the tab colors from onNext are not applied.
                        tab_category.setVisibility(View.GONE);
                        feeds.add(FeedFragment.newInstance(null, "分类"));
                        //设置Adapter
                        categoryAdapter = new CategoryPagerAdapter(getChildFragmentManager(), feeds, new String[]{"分类"});
                        viewPager.setAdapter(categoryAdapter);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // An answer that comes after the view is gone would set up views and read resources of a
        // fragment that may be detached.
        categoryRequest.dispose();
        super.onDestroyView();
    }

    public void scrollHandler() {
        // Before the categories arrive there is no adapter and the call does nothing; otherwise
        // the current page gets the call.
        if (categoryAdapter != null) {
            FeedFragment feed = categoryAdapter.getCurrentFragment();
            if (feed != null) {
                feed.scrollHandler();
            }
        }
    }
}
