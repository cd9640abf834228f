/*
 * Body of the pad main page: the frame (id 810) that holds the index, folder and favourites
 * fragments.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.stable.IFResourceUtil;

public class IFMainPageUI4Pad extends LinearLayout {

    public static final int CONTENT_ID = 810;

    public IFMainPageUI4Pad(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_body_background_pad"));
        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
