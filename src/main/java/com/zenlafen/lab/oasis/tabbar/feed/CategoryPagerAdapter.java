/*
 * Pages FeedFragments for the category ViewPager, taking titles from an array that runs in step
 * with the list and falling back to 分类 for a null title. setPrimaryItem records the page the pager
 * shows, and getCurrentFragment reads that index from the list. The three-argument constructor
 * keeps the caller's list itself, so later changes to it show through getCount and getItem.
 */
package com.zenlafen.lab.oasis.tabbar.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private List<FeedFragment> fragmentList = new ArrayList<FeedFragment>();

    private String[] titleList;
    /**
     * Stays 0 until the pager first calls setPrimaryItem, so getCurrentFragment returns the first
     * page until then.
     */
    private int currentPosition;

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
        // The single default page gets a null category id.
        fragmentList.add(FeedFragment.newInstance(null, "分类"));
    }

    public CategoryPagerAdapter(FragmentManager fm, List<FeedFragment> fragmentList, String[] titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = titleList[position];
        return title == null? "分类": title;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("position Destory" + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    public FeedFragment getCurrentFragment() {
        return fragmentList.get(currentPosition);
    }
}
