/*
 * Activity that hosts a list of navigators and shows one of them at a time inside a container.
 * initNavigator only stores the list and container; nothing is shown until switchNavigator picks
 * an index. New intents, destroy and activity results reach every non-null navigator, while resume
 * and pause reach only the visible one.
 */
package com.fo.export.activity;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 在多个窗口之间切换
 */
public abstract class BaseSwitchActivity extends BaseActivity {


    protected ArrayList<BaseNavigator> navigatorList;
    /**
     * -1 means no navigator has been shown yet.
     */
    private int selectIndex = -1;

    private ViewGroup parent;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (navigatorList != null) {
            int len = navigatorList.size();
            for (int i = 0; i < len; i++) {
                BaseNavigator nav = navigatorList.get(i);
                if (nav != null) {
                    nav.onNewIntent(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (navigatorList != null) {
            int len = navigatorList.size();
            for (int i = 0; i < len; i++) {
                BaseNavigator nav = navigatorList.get(i);
                if (nav != null) {
                    nav.onDestroy();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (navigatorList != null) {
            int len = navigatorList.size();
            for (int i = 0; i < len; i++) {
                BaseNavigator nav = navigatorList.get(i);
                if (nav != null) {
                    nav.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * selectIndex is kept, so after a repeat call the visible navigator is whatever the new list
     * holds at the old index.
     */
    public void initNavigator(ViewGroup parent, ArrayList<BaseNavigator> navigators) {
        this.parent = parent;
        this.navigatorList = navigators;
    }

    public void switchNavigator(int index) {
        if (navigatorList != null && parent != null) {
            int len = navigatorList.size();
            // Out-of-range indexes and the current index are ignored. Example with three
            // navigators and index 0 shown: switchNavigator(2) switches out navigator 0, clears
            // the container, adds navigator 2's view, switches it in and sets selectIndex to 2.
            if (index >= 0 && index < len && selectIndex != index) {
                if (selectIndex >= 0 && selectIndex < len) {
                    BaseNavigator nav = navigatorList.get(selectIndex);
                    if (nav != null) {
                        nav.onSwitchOut();
                        nav.isFront = false;
                    }
                }

                // Removes every child of the container, not only the previous navigator's view.
                parent.removeAllViews();

                BaseNavigator nav = navigatorList.get(index);
                // A null navigator or null view leaves the container empty, yet selectIndex still
                // moves to index.
                if (nav != null && nav.getView() != null) {
                    parent.addView(nav.getView());
                    nav.onSwitchIn();
                    nav.isFront = true;
                }

                selectIndex = index;
            }
        }
    }

    /**
     * Null before the first switch or when selectIndex is beyond the current list.
     */
    public BaseNavigator getVisiableNavigator() {
        BaseNavigator nav = null;
        if (navigatorList != null) {
            int len = navigatorList.size();
            if (selectIndex >= 0 && selectIndex < len) {
                nav = navigatorList.get(selectIndex);
            }
        }
        return nav;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

}
