/*
 * Settings page of the main page's options button: server list, log out, device list (a panel on
 * a pad), about, back to the calling app, and the items an embedding app adds
 * (IFContextManager.addSettingItem); with hidden extra items only the added ones show. An
 * embedding app that set custom options gets its own listener instead of this page. initLayout
 * places root (the items) on the screen.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.app.IFOptionsHelper;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.widgets.IFDeviceAdapter;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.List;
import java.util.Map;

/**
 * Subclasses can replace initLayout and createTitle to place root another way; layout and
 * scrollView are protected for that and are set only by this class's initLayout.
 */
public class IFConfigActivity extends Activity {

    protected LinearLayout layout;
    protected ScrollView scrollView;
    /**
     * root is the vertical column of items, built once in onCreate before initLayout so that any
     * initLayout can place it.
     */
    protected View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom listener runs only when both conditions hold. The return after finish() keeps
        // onCreate from building items and a layout on an activity that is already closing.
        if (IFOptionsHelper.isCustomOptions() && IFOptionsHelper.getSingleTabListener() != null) {
            IFOptionsHelper.getSingleTabListener().singleTab();
            finish();
            return;
        }
        // Order matters: initLayout reads root, so root must be built first.
        root = createItems();
        initLayout();
    }

    protected void initLayout() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        layout.addView(createTitle("设置"));
        scrollView = new ScrollView(this);
        scrollView.addView(root);
        // Height 0 with weight 1 gives the scroll view all the space below the 45dp title, so a
        // long item list scrolls instead of running off the screen.
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /**
     * Returns a full-width, 45dp-high text with centred 18sp text on the title background; the
     * caller only adds it.
     */
    protected View createTitle(String title) {
        TextView text = new TextView(this);
        text.setText(title);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "title_background"));
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 45)));
        return text;
    }

    /**
     * Built-in items come first in a fixed order, then each custom item in list order; with extra
     * items hidden and no custom items, the column is empty.
     */
    private View createItems() {
        LinearLayout items = new LinearLayout(this);
        items.setOrientation(LinearLayout.VERTICAL);
        if (!IFContextManager.isHideExtraItems()) {
            addItem(items, "服务器", new View.OnClickListener() {
                public void onClick(View v) {
                    toServerPage();
                }
            });
            addItem(items, "注销", new View.OnClickListener() {
                public void onClick(View v) {
                    // The logout request goes to the current server before the move to the server
                    // page; its result is not checked here.
                    IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_load", "logout", null, null);
                    toServerPage();
                }
            });
            addItem(items, "设备管理", new View.OnClickListener() {
                public void onClick(View v) {
                    // A pad shows the device list in a dialog over this page, while a phone opens
                    // IFDeviceActivity as its own screen.
                    if (IFContextManager.isPad()) {
                        showDevicePanel();
                    } else {
                        startActivity(new Intent(IFConfigActivity.this, IFDeviceActivity.class));
                    }
                }
            });
            if (IFContextManager.isShowAbout()) {
                addItem(items, "关于", new View.OnClickListener() {
                    public void onClick(View v) {
                        IFUIMessager.info(IFConfigActivity.this, IFVersionHelper.frAppName + " " + IFVersionHelper.getVersionInfo()
                                + "\n" + IFVersionHelper.frCopyrightInfo);
                    }
                });
            }
            // Added only while IFWelcome.isOutAppUsing is set; the tap closes the main activity
            // through IFContextManager and then this page.
            if (IFWelcome.isOutAppUsing) {
                addItem(items, "返回应用", new View.OnClickListener() {
                    public void onClick(View v) {
                        IFContextManager.closeMainActivity();
                        finish();
                    }
                });
            }
        }
        List<Map<String, Object>> custom = IFContextManager.getSettingItem();
        // The null check in the loop condition makes a null list add nothing. Each map's "title"
        // goes through String.valueOf, so a missing title shows as the text "null". Its "listener"
        // is cast to View.OnClickListener: a value of another type throws ClassCastException here,
        // and a missing one gives a row that does nothing when tapped.
        for (int i = 0; custom != null && i < custom.size(); i++) {
            addItem(items, String.valueOf(custom.get(i).get("title")), (View.OnClickListener) custom.get(i).get("listener"));
        }
        return items;
    }

    private void showDevicePanel() {
        final Dialog dialog = new Dialog(this);
        // The panel's adapter builds rows from the list_device_item layout and fills its
        // device_name and device_mac views; the panel's close button dismisses the dialog.
        IFDeviceUI4Pad panel = new IFDeviceUI4Pad(this);
        panel.setListAdapter(new IFDeviceAdapter(this, IFResourceUtil.getLayoutId(this, "list_device_item"),
                IFResourceUtil.getId(this, "device_name"), IFResourceUtil.getId(this, "device_mac")));
        panel.setOnCloseClick(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(panel);
        dialog.show();
    }

    /**
     * Used by both the server item and logout. The main activity is closed first.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing pad or phone server page forward and clears any
     * activities above it, and finish() then removes this page as well.
     */
    private void toServerPage() {
        IFContextManager.closeMainActivity();
        Intent intent = new Intent(this, IFContextManager.isPad() ? IFServerPage4Pad.class : IFServerPage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Each item is a full-width, 48dp-high row with 16sp text indented 15dp, added to the end of
     * items so rows keep the order of the calls.
     */
    private void addItem(LinearLayout items, String title, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(title);
        item.setTextSize(16);
        item.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        item.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "list_item_white"));
        item.setOnClickListener(listener);
        items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 48)));
    }
}
