/*
 * Pad version of the main-page list adapter. The same folder maps become IFContentsFolder4Pad
 * views, one per row.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.app.contents.IFContentsFolder4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFLogger;

import java.util.List;
import java.util.Map;

/**
 * pad平台主页应用列表adapter
 *
 */
public class IFContentsListAdapter4Pad extends IFContentsListAdapter {

    public IFContentsListAdapter4Pad(Context context, List<Map<String, Object>> folderList) {
        super(context, folderList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // As in the phone adapter, a new folder view is built on each call and convertView is
        // ignored.
        IFContentsFolder4Pad folder = null;
        Map<String, Object> folderInfo = folderList.get(position);
        if(folderInfo != null){
            try {
                List<IFEntryNode> nodeList = (List<IFEntryNode>) folderInfo.get("secondData");
                if(nodeList != null){
                    folder = new IFContentsFolder4Pad(context, nodeList);
                    folder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    // The title from "secondTitle" is set only when there is more than one folder.
                    if(folderList.size() > 1){
                        folder.setTitle(folderInfo.get("secondTitle") + "");
                    }
                }
            } catch (Exception e){
                // Any failure while building the folder is logged instead of propagated.
                IFLogger.error(e.getMessage());
            }

        }
        return folder;
    }

}
