/*
 * Pad-layout version of the collection adapter. It keeps the same edit and selection handling, but
 * its rows are IFContentsPadItem views that also show the refresh hint.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;

import java.util.List;
import java.util.Map;

/**
 * pad平台收藏功能adapter
 *
 */
public class IFCollectionAdapter4Pad extends IFCollectionAdapter {

    public IFCollectionAdapter4Pad(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> dataList) {
        super(context, nodeList, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFContentsPadItem item;
        if (convertView != null && convertView.getTag() != null) {
            item = (IFContentsPadItem) convertView.getTag();
        } else{
            // Unlike the phone adapter, no layout params are set here and no divider is toggled
            // for the first row.
            item = new IFContentsPadItem(context);
            convertView = item;
            convertView.setTag(item);
        }
        item.setInEdit(isInEdit);
        IFEntryNode node = nodeList.get(position);
        if(node != null){
            item.setText(node.getText());

            item.setTimeHint(refreshHint);

            getIcon(position, node, item);
            // Selected or unselected is set on every pass, so a recycled row does not keep the
            // mark of its earlier node.
            if(selectedList != null && selectedList.contains(node.getId())){
                item.setSelected(true);
            } else{
                item.setSelected(false);
            }
        }

        return convertView;
    }

}
