/*
 * Navigator that nests its own list of child navigators and shows one at a time in a container,
 * mirroring the switching activity one level down. Lifecycle calls run the base hook first. New
 * intents, destroy and activity results then go to every child, while resume and pause go only to
 * the visible child. Switching in or out, refresh and refreshWhenNone are passed to the visible
 * child, so nested levels hear about switches of their ancestors. Unlike the activity version,
 * switching here does not touch any child's isFront flag.
 */
package com.fo.export.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 管理窗口之间的切换
 */
public abstract class BaseSwitchNavigator extends BaseNavigator {

    private ViewGroup parent;

    private ArrayList<BaseNavigator> navigatorList;

    /**
     * -1 means no child is selected; getVisiableNavigator then returns null.
     */
    private int selectIndex = -1;

    @Override
    public void onNewIntent(Intent intent) {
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
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

    }

    @Override
    public void onDestroy() {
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
    public void onResume() {
        // The base hook is empty, so only the visible child actually resumes.
        super.onResume();

        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    @Override
    public void onSwitchIn() {
        // Replaces the empty base hook rather than extending it; with no child selected nothing
        // happens.
        BaseNavigator target = getVisiableNavigator();
        if (target != null) {
            target.onSwitchIn();
        }
    }

    @Override
    public void onSwitchOut() {
        BaseNavigator target = getVisiableNavigator();
        if (target != null) {
            target.onSwitchOut();
        }
    }

    @Override
    public void refresh() {
        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.refresh();
        }
    }

    @Override
    public void refreshWhenNone() {
        BaseNavigator nav = getVisiableNavigator();
        if (nav != null) {
            nav.refreshWhenNone();
        }
    }

    /**
     * Only stores references; selectIndex is kept across repeat calls and nothing is attached
     * until switchNavigator runs.
     */
    public void initNavigator(boolean supportTouch, ViewGroup parent,
                              ArrayList<BaseNavigator> navigators) {
        this.parent = parent;
        this.navigatorList = navigators;
    }

    public void switchNavigator(int index) {
        if (navigatorList != null && parent != null) {
            int len = navigatorList.size();
            // Ignores out-of-range and already-selected indexes; with children A and B and A
            // shown, switchNavigator(1) switches A out, clears the container, adds B's view,
            // switches B in and stores 1.
            if (index >= 0 && index < len && selectIndex != index) {
                if (selectIndex >= 0 && selectIndex < len) {
                    BaseNavigator nav = navigatorList.get(selectIndex);
                    if (nav != null) {
                        nav.onSwitchOut();
                    }
                }

                parent.removeAllViews();

                BaseNavigator nav = navigatorList.get(index);
                // A null child or null child view still updates selectIndex but leaves the
                // container empty.
                if (nav != null && nav.getView() != null) {
                    parent.addView(nav.getView());
                    nav.onSwitchIn();
                }

                selectIndex = index;
            }
        }
    }

    public BaseNavigator getVisiableNavigator() {
        BaseNavigator nav = getNavigator(selectIndex);
        return nav;
    }

    public BaseNavigator getNavigator(int childIndex) {
        BaseNavigator nav = null;
        if (navigatorList != null) {
            int len = navigatorList.size();
            // The bounds check turns a negative or too-large index, including the initial -1, into
            // null.
            if (childIndex >= 0 && childIndex < len) {
                nav = navigatorList.get(childIndex);
            }
        }
        return nav;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public int getChildCount() {
        // Zero when no list has been given.
        int len = 0;
        if (navigatorList != null) {
            len = navigatorList.size();
        }
        return len;
    }

}
