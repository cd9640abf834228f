/*
 * Body of the pad main page: the bar that opens the drafts not yet submitted (shown while there
 * are some, or offline), over the frame (id 810) that holds the index, folder and favourites
 * fragments.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.app.offline.ui.IFTempStoragePage4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFMainPageUI4Pad extends LinearLayout {

    public static final int CONTENT_ID = 810;

    private TextView offLineButton;

    public IFMainPageUI4Pad(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_body_background_pad"));
        offLineButton = IFFragmentUI4Index.draftsBar(context, IFTempStoragePage4Pad.class);
        addView(offLineButton, new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkOffLineButtonsVisible();
    }

    /**
     * Back from a report where a draft was saved, the drafts bar shows.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            checkOffLineButtonsVisible();
        }
    }

    public void checkOffLineButtonsVisible() {
        boolean hasDrafts = IFTempStorageDataHelper.getData(getContext()).length() > 0;
        offLineButton.setVisibility(hasDrafts || IFAppConfig.isOffLine ? VISIBLE : GONE);
    }
}
