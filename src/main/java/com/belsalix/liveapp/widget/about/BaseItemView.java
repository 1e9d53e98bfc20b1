/*
 * Base for menu panels: it keeps the item views to show or hide, a set of list groups whose
 * background state is tracked through view tags, the listeners subclasses call back through, and
 * one reusable loading dialog. Group tracking works in pairs: tagGroupBackground marks a group
 * with a true flag stored under its own id. A later switchList to another id passes the previous
 * id to restoreGroup, which fires onGroupReset once and clears the flag. Subclasses fill topItems
 * and bottomItems before show, and hide empties both, so they must be filled again for each
 * showing.
 */
package com.belsalix.liveapp.widget.about;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimCusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusGroupWidget.ItemFrameLayout;
import com.belsalix.liveapp.widget.cusWidget.FullscreenLoadingDialog;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginPanelView;
import com.belsalix.liveapp.widget.itemviewUserAbout.LoginView;
import com.belsalix.liveapp.widget.pagestack.PageNavigator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemView {


    protected CusListViewGroup listGroup;

    protected FocusViewManager container;

    /**
     * Filled by subclasses; setItemsVisible toggles these items and hide clears both lists.
     */
    protected List<ItemFrameLayout> topItems = new ArrayList<>();
    protected List<ItemFrameLayout> bottomItems = new ArrayList<>();

    protected SPUtils storage;

    /**
     * A subclass must assign this before any lookup by id, since findGroupById iterates it
     * directly.
     */
    protected AnimCusListViewGroup groups[];

    protected AnimationManager animationManager;

    /**
     * Only a change of id restores the old group. Example: with currentListId 3, switchList(5)
     * resets group 3 if it is flagged and stores 5; a second switchList(5) only logs.
     */
    protected void switchList(int id){
        if(currentListId!=id){
            LogUtils.debug("samelist","samelist not same .. "+currentListId+" != "+id);
            restoreGroup(currentListId);
            currentListId=id;
        }else{
            LogUtils.debug("samelist","samelist is  same .. "+currentListId+" == "+id);
        }
    }

    /**
     * Starts at 0, so the first switchList to a nonzero id tries to restore a group with id 0.
     */
    protected int currentListId;

    protected void restoreGroup(int id){
        LogUtils.debug("BGView","reverViewID "+id);
        AnimCusListViewGroup reverV=findGroupById(id);
        LogUtils.debug("BGView","reverViewVV "+reverV);
        if(reverV!=null)
            resetGroup(reverV);
    }

    protected void tagGroupBackground(int id){
        LogUtils.debug("BGView","bgViewID "+id);
        AnimCusListViewGroup bgView=findGroupById(id);
        LogUtils.debug("BGView","bgViewVV "+bgView);
        if(bgView!=null){
            bgView.setTag(bgView.getId(),true);
        }
    }

    /**
     * Linear scan that returns the first group whose view id matches, or null when none does.
     */
    protected AnimCusListViewGroup findGroupById(int id) {
        for (AnimCusListViewGroup g : groups) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }

    protected void resetGroup(AnimCusListViewGroup g){
        if(g==null)
            return;
        // The tag is keyed by the group's own view id, and a missing tag counts as false, so only
        // groups marked by tagGroupBackground are reset.
        boolean reverV=g.getTag(g.getId())==null?false:(boolean)g.getTag(g.getId());
        LogUtils.debug("BGView","reverViewff "+reverV);
        if(reverV){
            // The hook runs before the flag is cleared, and clearing it to false makes a repeated
            // reset do nothing.
            onGroupReset(g);
            g.setTag(g.getId(),false);
        }
    }

    /**
     * Empty by default; subclasses override it to undo whatever the tagged background state
     * changed.
     */
    protected void onGroupReset(AnimCusListViewGroup g){
    }

    public BaseItemView(View top, FocusViewManager container, AnimationManager animationManager, CusListViewGroup listViewGroup) {
        this.container = container;
        this.animationManager = animationManager;
        // Every instance opens the same named preference store through the top view's context.
        this.storage = new SPUtils(top.getContext(), "SPNMAE");
        listGroup=listViewGroup;
    }

    public void refreshUsefulButtons() {
        this.animationManager.refreshUsefulGroups();
    }

    public void show() {
        LogUtils.debug("setVisible","getClass "+getClass());
        // Exact class comparison: subclasses of these three types fall into the else branch and
        // get no right focus.
        if(getClass()== LoginPanelView.class||getClass()== LoginView.class
                ||getClass()== PageNavigator.class)
            listGroup.setRightNeedFocus(true);
        else
            listGroup.setRightNeedFocus(false);
        setItemsVisible(true);
    }

    public void setItemsVisible(boolean isVisible) {
        if (isVisible) {
            for (ItemFrameLayout item : topItems) {
                item.setVisibility(View.VISIBLE);
            }
            for (ItemFrameLayout item : bottomItems) {
                item.setVisibility(View.VISIBLE);
            }
        } else {
            for (ItemFrameLayout item : topItems) {
                item.setVisibility(View.INVISIBLE);
            }
            for (ItemFrameLayout item : bottomItems) {
                item.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Items are hidden and then both lists are emptied, so a following show makes nothing visible
     * until the subclass adds items again.
     */
    public void hide() {
        for (int j = 0; j < topItems.size(); j++) {
            topItems.get(j).setVisibility(View.INVISIBLE);
        }
        for (int kk = 0; kk < bottomItems.size(); kk++) {
            bottomItems.get(kk).setVisibility(View.INVISIBLE);
        }
        this.bottomItems.clear();
        this.topItems.clear();
    }

    public void onUpdate() {

    }

    public interface OnIndexSelectedListener {
        public void onIndexChanged(int index);
    }

    protected OnIndexSelectedListener indexListener;

    public void setIndexListener(OnIndexSelectedListener l) {
        this.indexListener = l;
    }

    public interface OnDataChangedListener {
        public void onResult(int key, Object data);
    }

    protected OnDataChangedListener dataListener;

    public void setDataListener(OnDataChangedListener l) {
        this.dataListener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(int theId, View view, int position);
    }

    protected OnItemClickListener selectListener;

    public void setSelectListener(OnItemClickListener l) {
        this.selectListener = l;
    }

    public interface OnItemFocusListener {
        public void onItemFocus(int theId, View view, int position);
    }

    protected OnItemFocusListener focusListener;

    public void setFocusListener(OnItemFocusListener l) {
        this.focusListener = l;
    }

    private FullscreenLoadingDialog messageDialog;

    protected void showMessageRes(Context context, int r) {
        this.showMessage(context, context.getResources().getString(r));
    }


    /**
     * One dialog per instance, created with the first context passed in and reused after that. If
     * it is already showing, it is dismissed and shown again with the new text; otherwise the text
     * is replaced and it is shown.
     */
    protected void showMessage(Context ctx, String text) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        } else if (messageDialog == null) {
            messageDialog = new FullscreenLoadingDialog(ctx);
        }
        messageDialog.setMessage(text);
        messageDialog.show();
    }

    /**
     * Does nothing if no message was ever shown.
     */
    protected void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    protected void toastRes(Context ctx, int res) {
        this.showToast(ctx, ctx.getResources().getString(res));
    }


    protected void showToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

}
