/*
 * Pad version of the folder adapter. Its rows are IFContentsPadItem views showing the entry title,
 * the shared refresh hint and the cover from getIcon.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;

import java.util.List;
import java.util.Map;

/**
 * pad平台folder中的formEntry的adapter
 *
 */
public class IFContentsFolderAdapter4Pad extends IFContentsFolderAdapter {

    public IFContentsFolderAdapter4Pad(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> dataList){
        super(context, nodeList, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFContentsPadItem item;
        if (convertView != null && convertView.getTag() != null) {
            item = (IFContentsPadItem) convertView.getTag();
        } else{
            // Unlike the phone adapter, no layout params are set here and no divider is toggled.
            item = new IFContentsPadItem(context);
            convertView = item;
            convertView.setTag(item);
        }

        IFEntryNode node = nodeList.get(position);
        if(node != null){
            item.setText(node.getText());

            item.setTimeHint(refreshHint);

            getIcon(position, node, item);
        }

        return convertView;
    }

}
