/*
 * Adapter for the phone main page, where each list row is a whole folder of entries. Each element
 * of folderList is a map holding the entries under "secondData" and the title under "secondTitle".
 * getView wraps each map in an IFContentsFolder.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.IFContentsFolder;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFLogger;

import java.util.List;
import java.util.Map;

/**
 * 手机平台主页应用列表adapter
 *
 */
public class IFContentsListAdapter extends BaseAdapter {

    protected List<Map<String, Object>> folderList;

    protected Context context;

    public IFContentsListAdapter(Context context, List<Map<String, Object>> folderList){
        this.context = context;
        this.folderList = folderList;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return position < folderList.size() ? folderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new folder view is built on every call, and convertView is never reused.
        IFContentsFolder folder = null;
        Map<String, Object> folderInfo = folderList.get(position);
        if(folderInfo != null){
            try {
                List<IFEntryNode> nodeList = (List<IFEntryNode>) folderInfo.get("secondData");
                if(nodeList != null){
                    folder = new IFContentsFolder(context, nodeList);
                    folder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    // With only one folder, no title is set at all.
                    if(folderList.size() > 1){
                        folder.setTitle(folderInfo.get("secondTitle") + "");
                    }
                }
            } catch (Exception e){
                // Errors while building the folder, such as a "secondData" value that is not a
                // List, are logged instead of thrown.
                IFLogger.error(e.getMessage());
            }

        }
        return folder;
    }

}
