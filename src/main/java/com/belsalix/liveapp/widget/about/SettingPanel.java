/*
 * Builds a two-level settings panel: a category list (menuGroup) and an option list (itemGroup)
 * whose rows come from the shared itemLabels list. Choices are kept in the key-value store
 * inherited from the base class. Focusing a category refills itemLabels through showMenu and
 * preselects the stored option for it. Clicking an option goes through onMenuChosen to a setter
 * that writes the store, notifies dataListener, and for a decoder change also updates the player
 * Settings. initViews must run before show, hide or any focus callback, because it creates the
 * groups, adapters and dialog they all use.
 */
package com.belsalix.liveapp.widget.about;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.util.ResourceUtils;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimCusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusGroupWidget.ItemFrameLayout;
import com.belsalix.liveapp.widget.cusGroupWidget.ListCallbacks;
import com.belsalix.liveapp.widget.popup2.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.application.Settings;

/** *
 * 设置面板
 * 一级菜单：设置类别列表
 * 二级菜单：当前类别的选项
 * 编码：软解码、硬解码
 * 换台方式：方向键选台、自动跳台
 */
public class SettingPanel extends BaseItemView {
    /**
     * menuGroup lists the categories and itemGroup lists the options of the category in
     * currentMenu; both groups share the same three listener instances.
     */
    private AnimCusListViewGroup menuGroup;
    private AnimCusListViewGroup itemGroup;

    /**
     * These frames are what show puts into topItems, so the base class animates and focuses the
     * panel through them.
     */
    private ItemFrameLayout menuFrame;
    private ItemFrameLayout itemFrame;

    /**
     * Confirmation dialog for turning the speed option on; only its confirm callback writes the
     * speed flags.
     */
    private ConfirmDialog popupWindow;
    /**
     * Created lazily by applyPlayer on the first decoder change, using rootView's context.
     */
    private Settings playerSettings;

    private String logTag = "OcntSetting";

    /**
     * itemLabels is the same list instance given to ItemAdapter, so showMenu can rewrite it in
     * place and only needs notifyDataSetChanged afterwards.
     */
    private List<String> menuLabels = new ArrayList<>();
    private List<String> itemLabels = new ArrayList<>();

    /**
     * Read by the focus-loss branch of FocusListener to decide how a row that loses focus is
     * restyled.
     */
    private boolean shown = false;

    /**
     * currentMenu holds one of the mode constants below (0, 1, 2); final fields with constant
     * initializers are constant variables, which is what lets them serve as case labels in
     * onMenuChosen.
     */
    private int currentMenu = 0;
    private final int modeGeneral = 0;
    private final int modeNet = modeGeneral + 1;
    private final int modeSpeed = modeNet + 1;

    private View rootView;

    /**
     * Only stores references; no views are looked up here, so initViews has to be called before
     * the panel is used.
     */
    public SettingPanel(View parent, FocusViewManager container, AnimationManager animationComponent, CusListViewGroup listGroup){
        super(parent, container, animationComponent, listGroup);
        this.listGroup2 = listGroup;
        this.rootView = parent;
    }

    /**
     * Labels are added before the adapters are attached because the adapters keep the lists by
     * reference and read them on refresh.
     */
    public void initViews(View parent){
        menuLabels.add(parent.getResources().getString(R.string.setting_1));
        menuLabels.add(parent.getResources().getString(R.string.setting_2));
        itemLabels.add(parent.getResources().getString(R.string.setting_item1));
        itemLabels.add(parent.getResources().getString(R.string.setting_item2));

        menuFrame = (ItemFrameLayout) parent.findViewById(R.id.itemFrameSetting);
        itemFrame = (ItemFrameLayout) parent.findViewById(R.id.itemFrameSettingItem);

        menuGroup = (AnimCusListViewGroup) parent.findViewById(R.id.viewGroupSetting);
        menuGroup.setLayoutId(R.layout.layout_custome_item_setting);
        menuGroup.setItemHeight(R.dimen.menu_width);
        MenuAdapter menuAdaptor = new MenuAdapter();
        menuAdaptor.columnCount = 2;
        menuAdaptor.setItems(menuLabels);
        menuGroup.setAdapter(menuAdaptor);
        menuGroup.refresh();
        menuGroup.setOnItemSelectListener(itemSelectListener);
        menuGroup.setOnItemClickListener(itemClickListener);
        menuGroup.setOnTouchListener(touchListener);

        itemGroup = (AnimCusListViewGroup) parent.findViewById(R.id.viewGroupSettingItem);
        itemGroup.setLayoutId(R.layout.layout_custome_item_setting);
        itemGroup.setItemHeight(R.dimen.menu_width);

        // Dialog width and height come from dimension resources; the int cast drops any fractional
        // pixel.
        int widthCus = (int) menuGroup.getContext().getResources().getDimension(R.dimen.popwindow_about_width);
        int heightCus = (int) menuGroup.getContext().getResources().getDimension(R.dimen.popwindow_about_height);
        popupWindow = new ConfirmDialog(menuGroup.getContext(), R.style.Dialog_Fullscreen_Cus, R.layout.popwindow_setting_layout, widthCus, heightCus);
        popupWindow.setCallback(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 记录用户已确认开启该选项
                storage.putBoolean("SPNAME_RECORD_SPEED", true);
                storage.putBoolean("SPNAME_RECORD_USER_SPEED", true);
            }

            // Cancelling writes nothing, so the stored speed state stays as it was before the
            // dialog opened.
            @Override
            public void onCancel() {

            }
        });

        // Category 0 (decoder) is the initial one and matches the labels loaded above, so its
        // stored choice is preselected before the item adapter's first refresh.
        selectDecoderItem();

        ItemAdapter itemAdaptor = new ItemAdapter();
        itemAdaptor.columnCount = 3;
        itemAdaptor.setItems(itemLabels);
        itemGroup.setAdapter(itemAdaptor);
        itemGroup.refresh();
        itemGroup.setOnItemSelectListener(itemSelectListener);
        itemGroup.setOnItemClickListener(itemClickListener);
        itemGroup.setOnTouchListener(touchListener);

        // The base class works with the groups through this array: category list first, option
        // list second.
        groups =new AnimCusListViewGroup[]{menuGroup, itemGroup};
    }

    /**
     * topItems is rebuilt before super.show so that the base class works with this panel's two
     * frames.
     */
    @Override
    public void show(){
        shown = true;
        // Sub-view animation is switched off before topItems is rebuilt and the base class shows
        // the panel.
        animationManager.setSubViewNeedAnim(false);
        topItems.clear();
        topItems.add(menuFrame);
        topItems.add(itemFrame);
        super.show();
    }

    @Override
    public void hide(){
        // Resets both groups, then moves the category selection back to 0 and reloads the decoder
        // options, so the next show starts on the first category.
        shown = false;
        resetGroup(menuGroup);
        resetGroup(itemGroup);

        menuGroup.setSelectItem(0);
        menuGroup.getAdapter().notifyDataSetChanged();
        showMenu(0);
        super.hide();
    }

    /**
     * True only when the container holds the group and also reports a next focus; FocusListener
     * uses it to decide whether a focused category may refill the option list.
     */
    public boolean canShow(int groupId){
        boolean groupActive = container.containsGroup(groupId);
        boolean active = container.getHasNextFocus();
        return groupActive && active;
    }

    /**
     * Ids 0 to 2 each load two labels, set currentMenu and preselect the stored choice; any other
     * id leaves itemLabels empty and currentMenu unchanged. Example: showMenu(1) sets currentMenu
     * to 1, loads the two channel-switch labels and selects row 0 if the stored key-state flag is
     * true.
     */
    public void showMenu(int id){
        itemLabels.clear();
        switch (id){
            case 0:
                // 显示编码选项
                currentMenu = modeGeneral;
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_item1));
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_item2));

                selectDecoderItem();
                break;
            case 1:
                // 显示换台方式
                currentMenu = modeNet;
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_net_item1));
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_net_item2));
                selectNetItem();
                break;
            case 2:
                // 显示速度设置选项
                currentMenu = modeSpeed;
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_speed_item1));
                itemLabels.add(menuFrame.getResources().getString(R.string.setting_speed_item2));
                selectSpeedItem();
                break;
        }
        itemGroup.getAdapter().notifyDataSetChanged();
    }

    /**
     * Example: with 1 stored, setDecoder(2) finds a change and setDecoder(1) does not.
     */
    private boolean isDecoderChanged(int newDecoder){
        return newDecoder != storage.getInt("SPNAME_RECORD_SOFTHARD");
    }

    private void selectDecoderItem(){
        // Any stored value other than 1, including 2 for hardware, selects the second row.
        if (storage.getInt("SPNAME_RECORD_SOFTHARD") == 1) {
            // codes：1 表示 软解，当前播放器也是软解
            itemGroup.setSelectItem(0);
        }else {
            itemGroup.setSelectItem(1);
        }
    }

    private void selectNetItem(){
        // A true flag selects row 0 (direction keys); false selects row 1 (automatic jump).
        if (storage.getBoolean("SPNAME_RECORD_KB_STATE")) {
            itemGroup.setSelectItem(0);
        }else {
            itemGroup.setSelectItem(1);
        }
    }

    private void selectSpeedItem(){
        if (storage.getBoolean("SPNAME_RECORD_SPEED")) {
            itemGroup.setSelectItem(0);
        }else{
            itemGroup.setSelectItem(1);
        }
    }


    /**
     * The state is stored before dataListener is told, so a listener that reads the store sees the
     * new value.
     */
    private void setKbState(boolean state){
        storage.putBoolean("SPNAME_RECORD_KB_STATE", state);
        // 3：换台方式
        if (dataListener != null){
            dataListener.onResult(3, state);
        }
        // 记录用户已手动设置过换台方式
        storage.putBoolean("SPNAME_RECORD_USERPUT_KB", true);
    }

    /**
     * Turning the option on stores nothing here; the flags are written only if the dialog is
     * confirmed. Turning it off writes both flags at once.
     */
    private void applySpeedState(boolean state){
        if (state){
            // 显示确认对话框
            popupWindow.show();
        }else {
            storage.putBoolean("SPNAME_RECORD_SPEED", false);
            storage.putBoolean("SPNAME_RECORD_USER_SPEED", true);
        }
    }

    /**
     * Only a real change is stored, applied to the player and reported with code 4; picking the
     * decoder already in use just shows a toast naming it.
     */
    private void setDecoder(int newDecoder){
        if (isDecoderChanged(newDecoder)){
            storage.putBoolean("SPNAME_RECORD_USERPUT", true);

            storage.putInt("SPNAME_RECORD_SOFTHARD", newDecoder);
            applyPlayer();
            // 4：解码方式
            if (dataListener != null){
                dataListener.onResult(4, newDecoder);
            }
        }else{
            if (newDecoder == 1){
                Toast.makeText(menuGroup.getContext(), R.string.str_decorder_type_softnow, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(menuGroup.getContext(), R.string.str_decorder_type_hardnow, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the value that setDecoder has just written, so it must run after putInt. Stored 1 maps
     * to player 2, stored 2 to player 1, and any other value falls back to player 2.
     */
    private void applyPlayer(){
        if (playerSettings == null){
            playerSettings = new Settings(rootView.getContext());
        }

        switch (storage.getInt("SPNAME_RECORD_SOFTHARD")){
            case 1:
                playerSettings.setPlayer(2);
                break;
            case 2:
                playerSettings.setPlayer(1);
                break;
            default:
                // 默认为软解
                playerSettings.setPlayer(2);
                break;
        }
    }

    /**
     * Row 0 is the first option of the current category (software, direction keys, speed on) and
     * row 1 the second; positions outside 0 and 1 are ignored.
     */
    private void onMenuChosen(int index){
        switch (index){
            case 0:
                switch (currentMenu) {
                    case modeGeneral:
                        // 编码：软解
                        setDecoder(1);
                        break;
                    case modeNet:
                        setKbState(true);
                        // 换台方式：方向键
                        break;
                    case modeSpeed:
                        applySpeedState(true);
                        break;
                }
                break;
            case 1:
                switch (currentMenu) {
                    case modeGeneral:
                        // 编码：硬解
                        setDecoder(2);
                        break;
                    case modeNet:
                        setKbState(false);
                        // 换台方式：自动跳台
                        break;
                    case modeSpeed:
                        applySpeedState(false);
                        break;
                }
                break;
        }
    }

    public AnimCusListViewGroup getMenuGroup() {
        return menuGroup;
    }

    public AnimCusListViewGroup getItemGroup() {
        return itemGroup;
    }

    /**
     * The group passed to the constructor; it is used here only to obtain a Context for colour
     * lookups.
     */
    private CusListViewGroup listGroup2;
    private class FocusListener implements ListCallbacks.OnItemSelectListener {

        @Override
        public void onItemSelected(int groupId, View focusView, int position, boolean isOnFocus) {
            if (isOnFocus){
                switchList(groupId);
                tagGroupBackground(groupId);

                if (focusListener != null){
                    focusListener.onItemFocus(groupId, focusView, position);
                }

                ImageView xuanxiang = (ImageView) focusView.findViewById(R.id.img_item_setting);
                TextView tv = (TextView) focusView.findViewById(R.id.text_item_setting);

                xuanxiang.setVisibility(View.VISIBLE);
                tv.setTextColor(ResourceUtils.getColor(listGroup2.getContext(), R.color.white));
                // 一级菜单获得焦点时，按所选类别刷新二级菜单
                if ((groupId == R.id.viewGroupSetting) && canShow(R.id.viewGroupSetting)){
                    showMenu(position);
                }
            }else {
                Log.i(logTag, "no focus.... mIsShown "+shown);
                if (focusView == null){
                    return;
                }

                CusListViewGroup currentGroup = container.getFocusedGroup("seting no focus");
                ImageView gou = (ImageView) focusView.findViewById(R.id.img_item_setting);
                TextView gouTv = (TextView) focusView.findViewById(R.id.text_item_setting);
                // When the row belongs to the group that currently has focus and the panel is
                // shown, only the icon is hidden; a category row in any other case is also dimmed.
                // Option rows losing focus to another group keep their look, so the chosen option
                // stays visible.
                if ((currentGroup.getId() == groupId) && shown){
                    gou.setVisibility(View.INVISIBLE);
                }else if(groupId == R.id.viewGroupSetting){
                    gou.setVisibility(View.INVISIBLE);
                    gouTv.setTextColor(ResourceUtils.getColor(listGroup2.getContext(), R.color.read_channel_type_name));
                }
            }
        }
    }

    private class ItemClickListener implements ListCallbacks.OnItemClickListener {

        @Override
        public void onItemClick(View view, int groupId, int position) {
            // Every click is forwarded to selectListener, but only clicks in the option list
            // change a setting.
            switchList(groupId);
            tagGroupBackground(groupId);

            if (selectListener != null){
                selectListener.onItemClick(groupId, view, position);
            }

            switch (groupId){
                case R.id.viewGroupSettingItem:
                    onMenuChosen(position);
                    break;
            }
        }

    }

    private class TouchListener implements ListCallbacks.OnGroupTouchListener {
        /**
         * Forwards the touched group's id so the owner can update its current group.
         */
        @Override
        public void onTouch(int groupId) {
            if (indexListener != null){
                indexListener.onIndexChanged(groupId);
            }
        }
    }

    /**
     * Adapter for the category list; items comes from ListDataAdapter and getView fills in the row
     * view it is given instead of inflating one.
     */
    private class MenuAdapter extends ListCallbacks.ListDataAdapter<String> {
        public int columnCount;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView tv = (TextView) view.findViewById(R.id.text_item_setting);
            tv.setText(items.get(position));

            CusListViewGroup parentGroup = (CusListViewGroup) viewGroup;

            ImageView xuanxiang = (ImageView) view.findViewById(R.id.img_item_setting);
            // The flag is a tag stored on menuGroup under its own id; an absent tag counts as
            // false. The selected row shows its icon when the flag is true and otherwise gets
            // dimmed text, and every other row hides its icon.
            boolean clickEd = (boolean) (menuGroup.getTag(menuGroup.getId()) == null ? false : menuGroup.getTag(menuGroup.getId()));

            com.blankj.utilcode.util.LogUtils.debug("OcntSetting", "parentGroup.getSelectItem() "+parentGroup.getSelectItem()+ " position "+position);
            if (parentGroup.getSelectItem() == position){
                if (clickEd){
                    xuanxiang.setVisibility(View.VISIBLE);
                }else {
                    tv.setTextColor(ResourceUtils.getColor(listGroup2.getContext(), R.color.read_channel_type_name));
                }
            }else {
                xuanxiang.setVisibility(View.INVISIBLE);
            }

            return null;
        }
    }

    /**
     * Same row binding as MenuAdapter, but it holds its list directly; setItems keeps the
     * reference, which is why showMenu's in-place edits reach it.
     */
    private class ItemAdapter extends BaseAdapter {
        public int columnCount;
        List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView tv = (TextView) view.findViewById(R.id.text_item_setting);
            tv.setText(items.get(position));

            CusListViewGroup parentGroup = (CusListViewGroup) viewGroup;

            ImageView xuanxiang = (ImageView) view.findViewById(R.id.img_item_setting);
            // Reads the same kind of tag as MenuAdapter, but from itemGroup, so each list's
            // highlighting follows its own flag.
            boolean clickEd = (boolean) (itemGroup.getTag(itemGroup.getId()) == null ? false : itemGroup.getTag(itemGroup.getId()));
            if (parentGroup.getSelectItem() == position){
                if (clickEd){
                    xuanxiang.setVisibility(View.VISIBLE);
                }else {
                    tv.setTextColor(ResourceUtils.getColor(listGroup2.getContext(), R.color.read_channel_type_name));
                }
            }else {
                xuanxiang.setVisibility(View.INVISIBLE);
            }

            return null;
        }
    }

    @Override
    protected void onGroupReset(AnimCusListViewGroup group) {
        switch (group.getId()){
            case R.id.viewGroupSetting:
                View view = group.getFocusView(group.getSelectItem());
                if (view != null){
                    TextView tv = (TextView) view.findViewById(R.id.text_item_setting);
                    ImageView xuanxiang = (ImageView) view.findViewById(R.id.img_item_setting);

                    if (tv != null){
                        tv.setTextColor(ResourceUtils.getColor(group.getContext(), R.color.read_channel_type_name));
                    }
                    if (xuanxiang != null){
                        xuanxiang.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.viewGroupSettingItem:
                view = group.getFocusView(group.getSelectItem());
                if (view != null){
                    TextView tv = (TextView) view.findViewById(R.id.text_item_setting);
                    ImageView xuanxiang = (ImageView) view.findViewById(R.id.img_item_setting);

                    if (tv != null){
                        tv.setTextColor(ResourceUtils.getColor(group.getContext(), R.color.read_channel_type_name));
                    }
                    if (xuanxiang != null){
                        xuanxiang.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViews attaches them to both groups.
     */
    FocusListener itemSelectListener = new FocusListener();
    private ItemClickListener itemClickListener = new ItemClickListener();
    private TouchListener touchListener = new TouchListener();
}
