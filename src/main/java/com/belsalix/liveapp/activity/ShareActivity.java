/*
 * Adds a share overlay to the login activity: getOverlayPanel lazily builds one PageNavigator
 * bound to the fragment manager taken in initViews, and back presses close its current page,
 * hiding the menu once no page remains.
 */
package com.belsalix.liveapp.activity;

import android.app.FragmentManager;
import android.os.Bundle;

import com.belsalix.liveapp.widget.pagestack.PageNavigator;

public class ShareActivity extends LiveUIUserLoginActivity {
    private FragmentManager fragmentManager;
    protected PageNavigator shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before the first getOverlayPanel call; otherwise the navigator receives a null
        // fragment manager.
        fragmentManager = getFragmentManager();
    }

    @Override
    protected PageNavigator getOverlayPanel() {
        if (shareView == null) {
            shareView = new PageNavigator(rootLayout, groupManager, animationManager, menuListGroup);
            shareView.setFragmentManager(fragmentManager);
        }
        // Refreshed on every call, so the share-page flag always follows the current device type.
        shareView.setSharePageShown(isSpecialDevice());
        return shareView;
    }

    protected void closeSharePage() {
        getOverlayPanel().closeCurrentPage(false);
    }

    protected boolean isShareViewShowing() {
        return getOverlayPanel().hasCurrentPage();
    }

    @Override
    public void onBackPressed() {
        com.blankj.utilcode.util.LogUtils.debug("ShareItemView", "back press subviewshow");
        // Back never reaches super.onBackPressed here, so it closes share pages and hides the menu
        // but never finishes the activity.
        closeSharePage();
        if(!isShareViewShowing()){
            setMenuVisible(false, "share");
        }
    }
}
