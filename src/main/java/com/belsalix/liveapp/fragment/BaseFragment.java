/*
 * Base for the app's full-screen fragments. It logs each lifecycle callback and, in onViewCreated,
 * runs the subclass hooks loadData, initViews and bindListeners in that order. Subclasses must
 * inflate rootView in onCreateView, because the base version returns no view. The host wires a
 * fragment up through setFocusGroup and setActionListener, and calls onEnter and onExit as the
 * fragment is shown and hidden. Subclasses use the shared focus group to chain their buttons'
 * focus and use the listener to report actions to the host.
 */
package com.belsalix.liveapp.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 请勿忽略！切换Fragment的时候，需要对CusListViewGroup 设置子元素焦点状态
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Callback the host sets so a fragment can report an action as an integer id with an optional
     * payload; each subclass picks its own ids.
     */
    public static interface ActionListener {
        public void onAction(int actionId, Object paramObj);
    }

    protected ActionListener actionListener;

    /**
     * Assigned by a subclass's onCreateView; showToast and every subclass view lookup dereference
     * it, so it is only usable after view creation.
     */
    protected View rootView;
    /**
     * Subclasses read this in initViews during onViewCreated, so setFocusGroup has to be called
     * before the view is created for the chaining to take effect.
     */
    protected CusListViewGroup focusGroup;
    private List<BaseFragment> activeFragments = new ArrayList<BaseFragment>();

    public void setFocusGroup(CusListViewGroup group) {
        focusGroup = group;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("BaseFragment", "onActivityCreated " + this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("BaseFragment", "onCreateView 不会走。" + this.getClass().getName());
        // android.app.Fragment returns null here, and with no view onViewCreated is never called,
        // so a subclass that does not override this never runs its init hooks.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activeFragments.add(this);
        // Data comes first, then initViews finds the views, then bindListeners attaches listeners
        // to the views initViews found; swapping the last two would leave the fields null.
        loadData();
        initViews();
        bindListeners();
        LogUtils.debug("BaseFragment", "onViewCreated " + this.getClass().getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("BaseFragment", "onCreate " + this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("BaseFragment", "onPause " + this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("BaseFragment", "onResume " + this.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("BaseFragment", "onStart " + this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("BaseFragment", "onStop " + this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the add made in onViewCreated for the same view lifetime.
        activeFragments.remove(this);
        LogUtils.debug("BaseFragment", "onDestroyView " + this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("BaseFragment", "onDestroy " + this.getClass().getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.debug("BaseFragment", "onAttach " + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug("BaseFragment", "onDetach " + this.getClass().getName());
    }

    protected abstract void loadData();

    protected abstract void initViews();

    protected abstract void bindListeners();

    /**
     * msgId is a string resource id; rootView must already be set, so this only works after
     * onCreateView.
     */
    protected void showToast(int msgId) {
        Toast.makeText(rootView.getContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Called by the host when this fragment becomes visible; here it only logs, and subclasses
     * override it to take focus when focusAllowed is true.
     */
    public void onEnter(boolean focusAllowed) {
        LogUtils.debug("BaseFragmentF", "enter " + this.getClass().getSimpleName() + " isShow " + focusAllowed);
    }

    /**
     * Called by the host when this fragment is hidden; here it only logs, and subclasses override
     * it to reset their state.
     */
    public void onExit(boolean keepFocus) {
        LogUtils.debug("BaseFragmentF", "exit " + this.getClass().getSimpleName() + " needFocus " + keepFocus);
    }

}
