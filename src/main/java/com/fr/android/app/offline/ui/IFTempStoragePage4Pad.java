/*
 * Tablet variant of the stash page: the same submit and delete flow, but the list is built from
 * IFTempStorageListBlock4Pad blocks and the page uses a pad background.
 */
package com.fr.android.app.offline.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFTempStoragePage4Pad extends IFTempStoragePage{
  /**
   * Matches the parent's rebuild, except that these blocks do not get the selection-change
   * override, so the footer's select-all box is not recomputed when single items change.
   */
  @Override
  protected void initMainField() {
    if (blockList != null) {
      blockList.clear();
    }
    if (scrollView != null) {
      root.removeView(scrollView);
    }
    removeEmptyView();
    if (storageData != null && storageData.length() != 0) {
      scrollView = new ScrollView(this);
      RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
              RelativeLayout.LayoutParams.FILL_PARENT);
      scrollLayout.addRule(RelativeLayout.BELOW, HOLDER_ID);
      scrollLayout.addRule(RelativeLayout.ABOVE, FEET_ID);
      LinearLayout listContainer = new LinearLayout(this);
      listContainer.setOrientation(LinearLayout.VERTICAL);
      listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT));
      for (int i = 0; i < storageData.length(); i++) {
        JSONObject object = storageData.optJSONObject(i);
        IFTempStorageListBlock block = new IFTempStorageListBlock4Pad(this, object);
        block.setInEdit(true);
        blockList.add(block);
        listContainer.addView(block);
      }
      scrollView.addView(listContainer);
      root.addView(scrollView, scrollLayout);
      showListButtons();
    } else {
      initWhenEmpty();
    }
  }

  @Override
  protected void initLayout() {
    // super creates root and sets its background first; that background is then replaced with the
    // pad drawable.
    super.initLayout();
    root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "fr_body_background_pad"));
  }
}
