/*
 * Hosts several BaseNavigator pages in a single container view and shows one at a time. A subclass
 * calls initNavigator with the container and the page list, then switchNavigator to pick a page;
 * until then selectIndex stays -1 and no page is visible. New-intent, activity-result and destroy
 * callbacks reach every non-null page, while resume and pause reach only the visible one.
 * Switching empties the container, adds the new page's view and moves the isFront flag from the
 * old page to the new one.
 */
package com.calterio.mfwapp.base;

import android.content.Intent;
import android.view.ViewGroup;

import com.fo.export.activity.BaseNavigator;

import java.util.ArrayList;

/**
 * 切换多页面的界面基类（页面的子元素基于BaseNavigator)
 */
public abstract class BaseSwitchActivity extends BaseActivity {

    // 导航元素页面
    protected ArrayList<BaseNavigator> navigatorList;
    // 导航元素的父容器
    private ViewGroup parent;
    // 当前选中的导航页面索引
    private int selectIndex = -1;

    /**
     * Every non-null page gets the intent, visible or not, after the activity's own handling.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // 进行导航元素页面的回调
        if (navigatorList != null) {
            int size = navigatorList.size();
            for (int i = 0; i < size; ++i) {
                BaseNavigator navigator = navigatorList.get(i);
                if (navigator != null) {
                    navigator.onNewIntent(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every non-null page is destroyed, including pages that were never switched in.
        super.onDestroy();
        // 进行导航元素页面的回调
        if (navigatorList != null) {
            int size = navigatorList.size();
            for (int i = 0; i < size; ++i) {
                BaseNavigator navigator = navigatorList.get(i);
                if (navigator != null) {
                    navigator.onDestroy();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Only the current page is resumed; with no selection (index -1) nothing is forwarded, and
        // hidden pages get no resume call.
        super.onResume();
        // 进行当前导航元素页面的回调
        BaseNavigator visiableNavigator = getVisiableNavigator();
        if (visiableNavigator != null) {
            visiableNavigator.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 进行当前导航元素页面的回调
        BaseNavigator visiableNavigator = getVisiableNavigator();
        if (visiableNavigator != null) {
            visiableNavigator.onPause();
        }
    }

    /**
     * Results go to every page, so each page must check requestCode itself to skip results meant
     * for other pages.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 进行导航元素页面的回调
        if (navigatorList != null) {
            int size = navigatorList.size();

            for (int i = 0; i < size; ++i) {
                BaseNavigator nav = navigatorList.get(i);
                if (nav != null) {
                    nav.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /**
     * 初始化导航元素和容器控件
     * 
     * @param parent
     *            导航元素的父容器
     * @param navigatorList
     *            导航元素
     */
    public void initNavigator(final ViewGroup parent, final ArrayList<BaseNavigator> navigatorList) {
        // Replaces the list without resetting selectIndex, so after a re-init a call to the
        // previously selected index is ignored as a repeat.
        this.parent = parent;
        this.navigatorList = navigatorList;
    }

    /**
     * 切换导航元素页面
     * 
     * @param index
     */
    public void switchNavigator(final int index) {
        // Does nothing until initNavigator has supplied both a list and a container.
        if (navigatorList != null && parent != null) {
            int size = navigatorList.size();
            // 不能为越界并且不能重复点击
            if (index >= 0 && index < size && selectIndex != index) {
                // 老页面的回调
                if (selectIndex >= 0 && selectIndex < size) {
                    BaseNavigator oldNavigator = navigatorList.get(selectIndex);
                    if (oldNavigator != null) {
                        oldNavigator.onSwitchOut();
                        oldNavigator.isFront = false;
                    }
                }

                // The container is cleared even when the new page or its view is null, leaving it
                // empty while selectIndex still moves to the new index.
                parent.removeAllViews();

                // 新页面的回调
                BaseNavigator newNavigator = navigatorList.get(index);
                if (newNavigator != null && newNavigator.getView() != null) {
                    parent.addView(newNavigator.getView());
                    newNavigator.onSwitchIn();
                    newNavigator.isFront = true;
                }

                selectIndex = index;
            }
        }
    }

    /**
     * 获得当前选中的导航元素
     * 
     * @return 当前导航元素
     */
    public BaseNavigator getVisiableNavigator() {
        // Returns null when nothing has been selected yet, or when the list has shrunk so that the
        // stored index is out of range.
        BaseNavigator navigator = null;

        if (navigatorList != null) {
            int size = navigatorList.size();
            if (selectIndex >= 0 && selectIndex < size) {
                navigator = navigatorList.get(selectIndex);
            }
        }

        return navigator;
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
