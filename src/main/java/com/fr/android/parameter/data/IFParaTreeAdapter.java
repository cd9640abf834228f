/*
 * Adapts a parameter tree to a flat ListView by walking it pre-order into a full node list and
 * deriving a second list that holds only the rows whose parents are expanded. getView indents each
 * row by its depth and draws a fold icon and a custom checkbox. Taps on the checkbox area change
 * the checked state: in multi-select, the change can spread to descendants; in single-select, the
 * other rows are cleared. After every change the visible list is rebuilt and the ListView is
 * notified. setParas decides these modes and should be called before rows are first created,
 * because each holder reads multiSelection only once.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

public class IFParaTreeAdapter extends BaseAdapter {
    /**
     * Every node of the tree in pre-order, root first, whether or not it is visible; selection
     * queries walk this list.
     */
    private List<IFParaTreeNode> allsCache = new ArrayList<>();
    /**
     * The rows the ListView shows: the subset of allsCache left after collapsed branches are
     * filtered out, or after setExpandLevel picks rows by depth.
     */
    private List<IFParaTreeNode> alls = new ArrayList<>();
    private boolean multiSelection;
    private boolean selectLeafOnly;
    private boolean async;
    /**
     * Maximum width in pixels for row text, computed once in the constructor from the screen size.
     */
    private int width;
    private IFParaTreeNode ivRootNode;
    private Context context;
    private int icFold;
    private int icUnfold;
    private boolean inSearch;
    private WindowManager wm;

    /************* here is UI ****************/
    public class ViewHolder {
        /**
         * The row view tags itself with this holder, so a recycled row reuses its child views
         * instead of building them again.
         */
        FrameLayout base;
        LinearLayout container;
        LinearLayout clickArea;
        LinearLayout clickContainer;
        ImageView iconFold;
        TextView tvText;
        myCheckBox chbSelect;
    }

    /**
     * Shows its state only through background drawables: the standard button drawable is replaced
     * by a transparent colour, and the background changes between single-choice, multi-choice and
     * "add" icons.
     */
    public class myCheckBox extends CheckBox {
        private int iconOnlyOn;
        private int iconOnlyOff;
        private int iconManyOn;
        private int iconManyOff;
        private int iconAdd;
        private boolean multiChoice;

        public myCheckBox(Context context) {
            super(context);
            initResource(context);
            // Defaults to multi-choice until initHolder calls setMultiChoice with the adapter's
            // mode.
            multiChoice = true;
            setButtonDrawable(new ColorDrawable(0));
            initChangeIcon();
        }

        private void initResource(Context context) {
            iconOnlyOn = IFResourceUtil.getDrawableId(context, "icon_only_press");
            iconOnlyOff = IFResourceUtil.getDrawableId(context, "icon_only_normal");
            iconManyOn = IFResourceUtil.getDrawableId(context, "icon_many_press");
            iconManyOff = IFResourceUtil.getDrawableId(context, "icon_many_normal");
            iconAdd = IFResourceUtil.getDrawableId(context, "icon_add_normal");
        }

        /**
         * Always shows the unchecked icon for the chosen mode, whatever the current checked state
         * is.
         */
        public void setMultiChoice(boolean multiChoice) {
            this.multiChoice = multiChoice;
            if (multiChoice) {
                setBackgroundResource(iconManyOff);
            } else {
                setBackgroundResource(iconOnlyOff);
            }
        }

        public void setAddMode(boolean isAdd) {
            if (isAdd) {
                setBackgroundResource(iconAdd);
            } else {
                setNormalIcon();
            }
        }

        public void setNoIcon() {
            setBackgroundColor(Color.WHITE);
        }

        /**
         * Recomputes the icon from the current mode and checked state; setAddMode(false) uses it
         * to replace the add icon.
         */
        public void setNormalIcon() {
            if (multiChoice) {
                if (this.isChecked()) {
                    setBackgroundResource(iconManyOn);
                } else {
                    setBackgroundResource(iconManyOff);
                }
            } else {
                if (this.isChecked()) {
                    setBackgroundResource(iconOnlyOn);
                } else {
                    setBackgroundResource(iconOnlyOff);
                }
            }
        }

        private void initChangeIcon() {
            // Keeps the icon in step with every setChecked call, including the calls getView makes
            // while binding a recycled row.
            this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    if (multiChoice) {
                        if (selected) {
                            myCheckBox.this.setBackgroundResource(iconManyOn);
                        } else {
                            myCheckBox.this.setBackgroundResource(iconManyOff);
                        }
                    } else {
                        if (selected) {
                            myCheckBox.this.setBackgroundResource(iconOnlyOn);
                        } else {
                            myCheckBox.this.setBackgroundResource(iconOnlyOff);
                        }
                    }
                }
            });
        }
    }

    public IFParaTreeAdapter(Context context, IFParaTreeNode rootIFParaTreeNode) {
        this.ivRootNode = rootIFParaTreeNode;
        this.inSearch = false;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (!IFContextManager.isPad()) {
            // Phone: full screen width minus 75dp. Pad inside the parameter UI: half the screen
            // width, capped at 320dp, minus 75dp; for example, with a 2048px screen at density 2,
            // half is 1024, the cap is 640, and 640 - 150 gives 490px. Any other pad case: a fixed
            // 465dp.
            width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 75);
        } else if (IFContextManager.isInParaUI()) {
            width = wm.getDefaultDisplay().getWidth() / 2;
            if (width > IFHelper.dip2px(context, 640) / 2) {
                width = IFHelper.dip2px(context, 640) / 2;
            }
            width = width - IFHelper.dip2px(context, 75);
        } else {
            width = IFHelper.dip2px(context, 465);
        }
        this.context = context;
        initResource(context);
        // Fills both lists from the root; the flags set by setParas are still false at this point.
        addIFParaTreeNode(ivRootNode);
    }

    public void setSearchStatus(boolean enable) {
        inSearch = enable;
    }

    public void setIvRootNode(IFParaTreeNode ivRootNode) {
        this.ivRootNode = ivRootNode;
        refreshNode();
    }

    /**
     * Rebuilds both lists from the tree; it is needed after expansion flags change outside
     * filterIFParaTreeNode, for example after expandAllChild.
     */
    public void refreshNode() {
        this.alls.clear();
        allsCache.clear();
        addIFParaTreeNode(ivRootNode);
    }

    // 递归设置CheckBoxButton的状态
    public void checkRecursively(IFParaTreeNode node) {
        if (node == null) {
            return;
        }
        // Spreads to descendants only in leaf-only multi-select mode, because checkIFParaTreeNode
        // recurses only in that mode.
        checkIFParaTreeNode(node, true);
    }

    public void setParas(boolean multiSelection, boolean selectLeafOnly, boolean async) {
        this.multiSelection = multiSelection;
        this.async = async;
        this.selectLeafOnly = selectLeafOnly;
    }

    private void initResource(Context context) {
        icFold = IFResourceUtil.getDrawableId(context, "icon_fold_normal");
        icUnfold = IFResourceUtil.getDrawableId(context, "icon_unfold_normal");
    }

    /**
     * Has no body here; it is called after every selection change made through a tap.
     */
    public void notification() {
    }

    public void addSelectedItem(IFParaTreeNode node) {
    }

    public void removeSelectedItem(IFParaTreeNode node) {
    }

    /**
     * 异步加载并勾选
     *
     * @param treeNode 待加载的节点
     */
    public void loadAndCheck(IFParaTreeNode treeNode) {
    }

    /**
     * Walks every node in allsCache, so nodes inside collapsed branches are cleared as well.
     * Every node whose ID equals the node's ID is checked, and addSelectedItem is called once for
     * each such node.
     */
    private void unCheckOthers(IFParaTreeNode node) {
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode tmpNode = allsCache.get(i);
            if (IFComparatorUtils.equals(tmpNode.getID(), node.getID())) {
                tmpNode.setChecked(true);
                addSelectedItem(node);
                continue;
            }
            tmpNode.setChecked(false);
        }
    }

    private void addIFParaTreeNode(IFParaTreeNode node) {
        // The node is added before the null check, so a null root still takes a slot in allsCache.
        allsCache.add(node);
        if (node != null && node.isLeaf() == false) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addIFParaTreeNode(node.getChildren().get(i));
            }
        }
        // Runs at every level of the recursion; once the top-level call returns, alls reflects the
        // complete cache.
        this.filterIFParaTreeNode();
    }

    private void checkIFParaTreeNode(IFParaTreeNode node, boolean selected) {
        node.setChecked(selected);
        if (selected) {
            // In leaf-only mode a branch node still gets the flag, but only leaves are reported to
            // addSelectedItem.
            if (selectLeafOnly == false || node.isLeaf()) {
                addSelectedItem(node);
            }
        } else {
            removeSelectedItem(node);
        }
        // 当checkbox不显示时，不做递归选择
        if (selectLeafOnly == true && multiSelection == true) {
            if (node.hasChildren()) {
                // 展开所有节点
                node.setExpanded(true);
                for (int i = 0; i < node.getChildren().size(); i++) {
                    IFParaTreeNode childNode = node.getChildren().get(i);
                    childNode.setExpanded(true);
                    checkIFParaTreeNode(childNode, selected);
                }
            }
        }
    }

    public ArrayList<IFParaTreeNode> getSeletedIFParaTreeNodes() {
        ArrayList<IFParaTreeNode> rtn = new ArrayList<>();
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode n = allsCache.get(i);
            if (n.isChecked()) {
                // Walks allsCache, so checked nodes hidden under collapsed branches are still
                // returned; in leaf-only mode, checked branch nodes are logged and skipped.
                if (selectLeafOnly && (n.isLeaf() == false)) {
                    IFLogger.info(n.getText() + " is not a leaf node");
                    continue;
                }
                rtn.add(n);
            }
        }
        return rtn;
    }

    private void filterIFParaTreeNode() {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode n = allsCache.get(i);
            // A node is shown when no ancestor is collapsed, as isParentCollapsed reports; the
            // root is always kept, so it is the first row.
            if ((n.isParentCollapsed() == false) || n.isRoot()) {
                alls.add(n);
            }
        }
    }

    public void clean() {
        // Unchecks the whole tree only in leaf-only multi-select mode; in the other modes only the
        // root's flag is cleared.
        checkIFParaTreeNode(ivRootNode, false);
    }

    public void setExpandLevel(int level) {
        alls.clear();
        for (int i = 0; i < allsCache.size(); i++) {
            IFParaTreeNode n = allsCache.get(i);
            // For example, with level 2: nodes at levels 0 and 1 are marked expanded, level-2
            // nodes are shown collapsed, and deeper nodes are left out of alls.
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    n.setExpanded(true);
                } else {
                    n.setExpanded(false);
                }
                alls.add(n);
            }
        }
        notifyDataSetChanged();
    }

    public void setExpandOrCollapse(int position) {
        // The position indexes alls, the visible rows, not the full tree.
        IFParaTreeNode n = alls.get(position);
        if (n != null) {
            if (n.isLeaf() == false) {
                // Leaves have nothing to toggle, but the list is still refreshed.
                n.setExpanded(!n.isExpanded());
                this.filterIFParaTreeNode();
            }
            notifyDataSetChanged();
        }
    }

    public void expandAllChild(IFParaTreeNode node) {
        // Sets only the expanded flags; callers must rebuild the lists (refreshNode) before the
        // new rows appear.
        node.setExpanded(true);
        if (node.hasChildren()) {
            for (IFParaTreeNode child : node.getChildren()) {
                expandAllChild(child);
            }
        }
    }

    public void makeCustomNode(String text) {
    }

    @Override
    public int getCount() {
        return alls.size();
    }

    @Override
    public Object getItem(int position) {
        return alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions in alls, so they shift whenever a branch expands or collapses.
        return position;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (covertView == null) {
            covertView = new LinearLayout(context);
            covertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout) covertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) covertView).setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            initHolder(holder, covertView);
        } else {
            holder = (ViewHolder) covertView.getTag();
        }
        IFParaTreeNode n = alls.get(position);
        int level = n.getLevel();
        // The checkbox carries the node it currently shows, so the shared click listener acts on
        // the right node after the row is recycled.
        holder.chbSelect.setTag(n);
        holder.chbSelect.setChecked(n.isChecked());
        /*
         * 全部作用当选中的时候，非根节点展开，需要考虑子的子的状态。
         */
        if (selectLeafOnly && multiSelection) {
            if (n.isLeaf() == false) {
                // A branch shows as checked only when all its children report checked, not
                // according to its own flag.
                holder.chbSelect.setChecked(n.allChildrenChecked());
            }
        }
        // 特殊的节点模式
        holder.tvText.setText(n.getText());
        // A node with ID "new" is drawn with the add icon; a tap on it creates a custom node
        // rather than selecting.
        if (IFComparatorUtils.equals(n.getID(), "new")) {
            holder.chbSelect.setAddMode(true);
        } else {
            holder.chbSelect.setAddMode(false);
        }
        setNode(n, holder, covertView, level);
        covertView.setBackgroundColor(Color.WHITE);
        if (position == 0) {
            // Position 0 is normally the root, which stays in the adapter but is never shown.
            covertView.setVisibility(View.GONE);
        } else {
            covertView.setVisibility(View.VISIBLE);
        }
        return covertView;
    }

    // 根据该节点是否为叶子节点来设置缩进和图标
    private void setNode(IFParaTreeNode n, ViewHolder holder, View covertView, int level) {
        if (n.isLeaf()) {
            holder.chbSelect.setVisibility(View.VISIBLE);
            holder.clickArea.setVisibility(View.VISIBLE);
            // Leaf padding is 17dp*(level+1)+5dp and branch padding is 17dp*(level-1); the gap
            // between them is 39dp, the width of the branch fold icon, so leaf and branch text at
            // the same depth start at the same x. For example, at density 1, level 2 gives a leaf
            // padding of 56px and a branch padding of 17px plus a 39px icon.
            covertView.setPadding(IFHelper.dip2px(context, 17) * (level + 1) + IFHelper.dip2px(context, 5), 0, 0, 0);
            holder.iconFold.setVisibility(View.GONE);
            // The same deduction is used for both kinds of row, so deeper rows get narrower text:
            // 17dp less for each level after the first.
            holder.tvText.setWidth(width - IFHelper.dip2px(context, 17) * (level - 1));
        } else {
            // In leaf-only single-select mode branches cannot be picked, so their checkbox and tap
            // area are removed.
            if (selectLeafOnly && !multiSelection) {
                holder.chbSelect.setVisibility(View.GONE);
                holder.clickArea.setVisibility(View.GONE);
            } else {
                holder.chbSelect.setVisibility(View.VISIBLE);
                holder.clickArea.setVisibility(View.VISIBLE);
            }
            holder.iconFold.setVisibility(View.VISIBLE);
            holder.tvText.setWidth(width - IFHelper.dip2px(context, 17) * (level - 1));
            covertView.setPadding(IFHelper.dip2px(context, 17) * (level - 1), 0, 0, 0);
            if (n.isExpanded()) {
                holder.iconFold.setImageResource(icUnfold);
            } else {
                holder.iconFold.setImageResource(icFold);
            }
        }
    }

    private void initHolder(ViewHolder holder, View covertView) {
        holder.base = new FrameLayout(context);
        holder.base.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) covertView).addView(holder.base);
        holder.container = new LinearLayout(context);
        holder.container
                .setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        holder.container.setGravity(Gravity.CENTER_VERTICAL);
        holder.base.addView(holder.container);
        holder.clickArea = new LinearLayout(context);
        // The tap area is a 120dp strip on the right edge, laid over the row in the FrameLayout,
        // so taps elsewhere on the row fall to the ListView.
        holder.clickArea.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(context, 120),
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.clickContainer = new LinearLayout(context);
        holder.clickContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.clickContainer.setGravity(Gravity.RIGHT);
        holder.clickContainer.addView(holder.clickArea);
        holder.base.addView(holder.clickContainer);
        holder.chbSelect = new myCheckBox(context);
        holder.chbSelect.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 20),
                IFHelper.dip2px(context, 20)));
        // Read once, when the holder is built; a later change to multiSelection does not reach
        // rows that already exist.
        holder.chbSelect.setMultiChoice(multiSelection);
        // Keeps the checkbox from taking focus, so the ListView still receives row clicks.
        holder.chbSelect.setFocusable(false);
        holder.chbSelect.setFocusableInTouchMode(false);
        initClickListener(holder);
        holder.iconFold = new ImageView(context);
        holder.iconFold
                .setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 39),
                        IFHelper.dip2px(context, 40)));
        holder.iconFold
                .setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 13), IFHelper.dip2px(context, 10),
                        IFHelper.dip2px(context, 13));
        holder.iconFold.setImageResource(icFold);
        holder.iconFold.setFocusable(false);
        holder.tvText = new TextView(context);
        holder.tvText
                .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        IFHelper.dip2px(context, 40)));
        holder.tvText.setWidth(width);
        holder.tvText.setSingleLine(true);
        holder.tvText.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        holder.tvText.setTextSize(17);
        holder.tvText.setGravity(Gravity.CENTER_VERTICAL);
        holder.tvText.setFocusable(false);
        holder.container.addView(holder.iconFold);
        holder.container.addView(holder.tvText);
        holder.container.addView(holder.chbSelect);
        covertView.setTag(holder);
    }

    // 点击区域切换选中状态
    private void initClickListener(final ViewHolder holder) {
        final ViewHolder finalHolder = holder;
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IFParaTreeNode node = (IFParaTreeNode) finalHolder.chbSelect.getTag();
                // The checkbox is toggled first, and its new state becomes the requested selection
                // in multi-select mode.
                finalHolder.chbSelect.setChecked(!finalHolder.chbSelect.isChecked());
                if (IFComparatorUtils.equals(node.getID(), "new")) {
                    makeCustomNode(node.getText());
                    notification();
                    notifyDataSetChanged();
                    return;
                }
                if (multiSelection) {
                    // 动态加载
                    if (selectLeafOnly && async && !node.allHasChildren() && !node.isLeaf()) {
                        loadAndCheck(node);
                    } else {
                        checkIFParaTreeNode(node, finalHolder.chbSelect.isChecked());
                        notification();
                        if (selectLeafOnly) {
                            // Expanding the subtree and then calling refreshNode makes the newly
                            // checked leaves visible as rows.
                            expandAllChild(node);
                        }
                        refreshNode();
                        notifyDataSetChanged();
                    }
                } else {//单选
                    // A branch cannot be selected in leaf-only single-select mode; getView already
                    // hides its tap area.
                    if (selectLeafOnly && !node.isLeaf()) {
                        return;
                    }
                    // Tapping the selected row again clears it, so single-select can end up with
                    // nothing selected.
                    if (node.isChecked()) {
                        node.setChecked(false);
                        removeSelectedItem(node);
                    } else {
                        unCheckOthers(node);
                    }
                    notification();
                    notifyDataSetChanged();
                }
            }
        });
    }
}
