/*
 * List adapter for the collection rows on the phone layout. It reuses the folder adapter's data
 * and icon loading and adds edit mode and selection marks. The host supplies the selected node ids
 * and switches edit mode, and each getView applies both to the row it returns.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFHelper;

import java.util.List;
import java.util.Map;

/**
 * 主页收藏功能adapter
 *
 */
public class IFCollectionAdapter extends IFContentsFolderAdapter{

    /**
     * Ids of selected nodes, compared with each node's getId. The list is stored by reference, so
     * the owner's later changes show on the next redraw.
     */
    protected List<Integer> selectedList;
    protected boolean isInEdit;

    public IFCollectionAdapter(Context context,
                               List<IFEntryNode> nodeList, List<Map<String, Object>> dataList) {
        super(context, nodeList, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFContentsCollectionItem item;
        if (convertView != null && convertView.getTag() != null) {
            item = (IFContentsCollectionItem) convertView.getTag();
        } else{
            item = new IFContentsCollectionItem(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50f)));
            convertView = item;
            convertView.setTag(item);
        }
        item.setNoLine(position == 0);
        item.setInEdit(isInEdit);
        IFEntryNode node = nodeList.get(position);
        if(node != null){
            item.setText(node.getText());
            getIcon(position, node, item);
            if(selectedList != null && selectedList.contains(node.getId())){
                // Selection is set on every pass, true or false, because a recycled row keeps the
                // mark of the node it showed before.
                item.setSelected(true);
            } else{
                item.setSelected(false);
            }
        }

        return convertView;
    }

    /**
     * Does not notify the list, so rows change only when a redraw is triggered, for instance by
     * setInEdit.
     */
    public void setSelectedList(List<Integer> selectedList){
        this.selectedList = selectedList;
    }

    public void setInEdit(boolean isInEdit){
        this.isInEdit = isInEdit;
        this.notifyDataSetChanged();
    }

}
