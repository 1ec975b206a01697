/*
 * Feeds a ViewPager from a fragment list and a matching title array, and lets the whole set be
 * replaced at runtime. instantiateItem records the tag under which the base adapter stores each
 * fragment. updateData removes those fragments from the FragmentManager before swapping the lists,
 * and POSITION_NONE from getItemPosition makes the pager rebuild every page after
 * notifyDataSetChanged.
 */
package com.aldano.gamefy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    private List<Fragment>   fragments;
    private String[]         titles;

    /**
     * Fragment 管理器
     */
    private FragmentManager  fragmentManager;
    /**
     * 实例化的Tag，记录当前Adapter中所有缓存中的Fragment 的Tag值。
     */
    private List<String>     instantiatedTags;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles)
    {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
        this.instantiatedTags = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // titles must have at least as many entries as the fragment list, or this index throws.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position)
    {
        return this.fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // 记录缓存fragment的Tag值
        instantiatedTags.add(switcherTag(container.getId(), getItemId(position)));
        // The tag matches the one FragmentPagerAdapter uses to find an existing fragment, and the
        // default getItemId is the position. A tag is added on every call, so the same tag can
        // appear more than once.
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // 返回POSITION_NONE，数据更新时重新创建页面
        return POSITION_NONE;
    }

    /**
     * 获取Fragment 的Tag值。
     * 将Fragment 的Tag值。设置为android:switcher:"+ viewId+":"+id；
     */
    private static String switcherTag(int viewId, long id)
    {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 移除已缓存的Fragment并更新数据
     *
     * @param fragmentList 修改更新的Fragment 集合。可以是不一致的Fragment。
     */
    public void updateData(List<Fragment> fragmentList, String[] titles)
    {
        if (instantiatedTags != null)
        {
            // All removals go into one transaction. commit throws IllegalStateException if the
            // host's state has already been saved.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < instantiatedTags.size(); i++)
            {
                Fragment fragment = fragmentManager.findFragmentByTag(instantiatedTags.get(i));
                ft.remove(fragment);
            }

            // 提交事务
            ft.commit();
            // 立即执行已提交的事务
            fragmentManager.executePendingTransactions();
            instantiatedTags.clear();
        }


        this.fragments = fragmentList;
        this.titles = titles;
        // The old fragments were removed synchronously above, so when the pages are rebuilt here
        // the base adapter's tag lookup finds nothing and calls getItem on the new list.
        this.notifyDataSetChanged();
    }
}
