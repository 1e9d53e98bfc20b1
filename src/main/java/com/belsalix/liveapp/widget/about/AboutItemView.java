/*
 * Shows an about panel whose two text fields hold a service code and a version, each formatted
 * into a string resource template. It also ties the panel's visibility to the base item show and
 * hide. The setters only store values and bindViews builds the text once, so both setters must be
 * called before bindViews.
 */
package com.belsalix.liveapp.widget.about;

import android.view.View;
import android.widget.TextView;

import com.belsalix.liveapp.R;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;

public class AboutItemView extends BaseItemView {

    private String serviceCode;
    private String version;
    private CusListViewGroup group;

    public AboutItemView(View top, FocusViewManager container, AnimationManager animationManager, CusListViewGroup listViewGroup) {
        super(top, container, animationManager, listViewGroup);
        this.group=listViewGroup;
    }

    public void setServiceCode(String code) {
        this.serviceCode = code;
    }

    public void setVersion(String v) {
        this.version = v;
    }

    private View aboutLayout;

    /**
     * Must run before show or hide, because both use aboutLayout. If a setter was skipped, null is
     * the argument given to String.format.
     */
    public void bindViews(View hvHomeMenu) {
        aboutLayout = hvHomeMenu.findViewById(R.id.layout_about_item);
        endText = (TextView) hvHomeMenu.findViewById(R.id.tv_about_end);
        serviceCodeText = (TextView) hvHomeMenu.findViewById(R.id.tv_about_servicecode);
        versionText = (TextView) hvHomeMenu.findViewById(R.id.tv_about_macadress);

        String servicecode = hvHomeMenu.getContext().getResources().getString(R.string.popwindow_aboutapp_text_servicecode);
        servicecode = String.format(servicecode, this.serviceCode);
        serviceCodeText.setText(servicecode);

        String version = hvHomeMenu.getContext().getResources().getString(R.string.popwindow_aboutapp_text_version);
        version = String.format(version, this.version);
        versionText.setText(version);
    }

    @Override
    public void show() {
        // Sub-view animation is switched off and topItems is emptied before the base show, so
        // setItemsVisible only affects whatever bottomItems holds.
        this.animationManager.setSubViewNeedAnim(false);

        this.topItems.clear();
        aboutLayout.setVisibility(View.VISIBLE);
        super.show();
    }

    @Override
    public void hide() {
        // The panel is removed from layout (GONE, not INVISIBLE) before the base class hides and
        // empties its item lists.
        aboutLayout.setVisibility(View.GONE);
        super.hide();
    }


    private TextView endText;
    private TextView serviceCodeText;
    private TextView versionText;

}
