/*
 * Manages pages inside R.id.rela_fragment_parent for an item view. show replaces the container's
 * content with the share home page. Action 1 from a page hides the home page and adds one of two
 * teach pages on top, chosen by sharePageShown. Action 2 or closeCurrentPage removes the teach
 * page and makes the home page current again, and closing the home page pops the back stack and
 * clears currentPage. Every transaction uses fragmentManager, so setFragmentManager must be called
 * before show. The three fragments are created lazily, once each, and then reused.
 */
package com.belsalix.liveapp.widget.pagestack;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.fragment.BaseFragment;
import com.belsalix.liveapp.fragment.ShareFragment;
import com.belsalix.liveapp.fragment.TeachPhoneFragment;
import com.belsalix.liveapp.fragment.TeachTvFragment;
import com.belsalix.liveapp.widget.about.BaseItemView;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;

/**
 * PageNavigator 用于管理分享页面集合的显示关闭
 */
public class PageNavigator extends BaseItemView {

    /**
     * Overwritten by each helper, and each helper commits its own transaction, so no state carries
     * over between calls.
     */
    private FragmentTransaction transaction;
    /**
     * null means no page is shown. clearAllPages loops until this is null again.
     */
    private BaseFragment currentPage; //当前正被展示的分享问题/教学页面
    private FragmentManager fragmentManager;

    public void setSharePageShown(boolean sharePageShown) {
        this.sharePageShown = sharePageShown;
    }

    private boolean sharePageShown ; //true时下一页显示TeachTvFragment，否则显示TeachPhoneFragment

    private ShareFragment shareHomeFragment;
    private TeachPhoneFragment homeFragment;
    private TeachTvFragment shareHelpFragment;

    private String logTag = getClass().getSimpleName();
    private PageEventListener pageListener = new PageEventListener();

    public PageNavigator(View view, FocusViewManager focusGroup, AnimationManager servicePageViewManager, CusListViewGroup mListGroup) {
        super(view, focusGroup, servicePageViewManager, mListGroup);
    }

    /**
     * 显示分享主页面
     */
    @Override
    public void show() {
        super.show();
        // replace also puts the home page on the back stack, which popPage later undoes.
        replaceWithPage(getShareHomeFragment());
    }

    private class PageEventListener implements BaseFragment.ActionListener{

        @Override
        public void onAction(int actionId, Object obj) {
            switch (actionId) {
                case 1: //页面切到下一页
                    // The home page is hidden, not removed, so removeShareHelpPage can show it
                    // again.
                    setFragmentVisible(getShareHomeFragment(), false);
                    if (sharePageShown) {
                        addPage(getShareHelpFragment());
                    } else {
                        addPage(getHomeFragment());
                    }
                    break;
                case 2: //回到分享主页面
                    // false means the home page is shown again once the teach page is removed.
                    removeShareHelpPage(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置当前正被展示的分享问题/教学页面
     */
    public void setCurrentPage(BaseFragment fragment) {
        currentPage = fragment;
    }

    @Override
    public void hide() {
        super.hide();
        // Closes every page when the item hides, so the next show starts again from the share
        // home.
        clearAllPages();
    }

    private void popPage(BaseFragment fragment) {
        try {
            // popBackStack throws IllegalStateException if called after the host saved its state.
            // That case is caught and ignored, and onExit still runs.
            fragmentManager.popBackStack();
        } catch (IllegalStateException ex) {
            ex.getLocalizedMessage();
        }
        fragment.onExit(false);
    }

    private void replaceWithPage(BaseFragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rela_fragment_parent, fragment);
        transaction.addToBackStack(null);
        // Commits even after the host has saved its state. The change may then be lost on restore
        // instead of throwing.
        transaction.commitAllowingStateLoss();

        // Commits run later, so onEnter is called before the transaction has actually been
        // applied.
        fragment.onEnter(false);
        setCurrentPage(fragment);
    }

    private void setFragmentVisible(BaseFragment fragment, boolean visible) {
        transaction = fragmentManager.beginTransaction();
        if (visible) {
            transaction.show(fragment);
            fragment.onEnter(true);
        } else {
            transaction.hide(fragment);
            fragment.onExit(false);
        }
        transaction.commitAllowingStateLoss();
    }

    private void addPage(BaseFragment fragment) {
        transaction = fragmentManager.beginTransaction();
        // Uses add without a back stack entry, so the teach page sits over the hidden home page
        // and only removePage takes it away.
        transaction.add(R.id.rela_fragment_parent, fragment);
        transaction.commitAllowingStateLoss();

        fragment.onEnter(false);
        setCurrentPage(fragment);
    }

    private void removePage(BaseFragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();

        fragment.onExit(false);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    private TeachPhoneFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new TeachPhoneFragment();
            homeFragment.setFocusGroup(listGroup);
            homeFragment.setActionListener(pageListener);
        }
        return homeFragment;
    }

    public TeachTvFragment getShareHelpFragment() {
        if (shareHelpFragment == null) {
            shareHelpFragment = new TeachTvFragment();
            shareHelpFragment.setFocusGroup(listGroup);
            shareHelpFragment.setActionListener(pageListener);
        }
        return shareHelpFragment;
    }

    protected ShareFragment getShareHomeFragment() {
        if (shareHomeFragment == null) {
            shareHomeFragment = new ShareFragment();
            shareHomeFragment.setFocusGroup(listGroup);
            shareHomeFragment.setActionListener(pageListener);
        }
        return shareHomeFragment;
    }

    /**
     * 移除所有页面
     */
    private void clearAllPages() {
        // This loop ends in at most two passes. Closing a teach page makes the home page current,
        // and closing the home page sets currentPage to null.
        while (currentPage != null) {
            LogUtils.debug(logTag, "移除所有页面");
            closeCurrentPage(true);
        }
    }

    public void closeCurrentPage(boolean hideall ) {
        if (currentPage == null) {
            return;
        }

        // Pages are matched by simple class name, ignoring case.
        String fragmentClassname = currentPage.getClass().getSimpleName();
        if (fragmentClassname.equalsIgnoreCase(ShareFragment.class.getSimpleName())) {
            popPage(currentPage);
            setCurrentPage(null); //没有currentPage了
            LogUtils.debug(logTag, "分享主页面");
        } else if (fragmentClassname.equalsIgnoreCase(TeachPhoneFragment.class.getSimpleName())
                || fragmentClassname.equalsIgnoreCase(TeachTvFragment.class.getSimpleName())) {
            // With hideall true, the home page becomes current but stays hidden.
            removeShareHelpPage(hideall);
        }
    }

    public boolean hasCurrentPage() {
        return currentPage != null;
    }
    /**
     * 移除当前的教学页面，回到分享主页面
     * @param isShowMine 为true时不再显示分享主页面
     */
    private void removeShareHelpPage(boolean isShowMine) {
        LogUtils.debug(logTag, "showShare 移除分享帮主页面 " + isShowMine + " mCurrentFragment " + currentPage);
        removePage(currentPage);
        // The home page becomes current even when it stays hidden, so a later close pops it.
        setCurrentPage(getShareHomeFragment());
        if (!isShowMine) {
            //显示分享主页面
            setFragmentVisible(getShareHomeFragment(), true);
        }
    }
}
