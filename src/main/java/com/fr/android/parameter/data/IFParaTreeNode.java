/*
 * A node of a tree parameter: id ("new" marks the node that adds a custom entry), text, level
 * (root is 0), children, and the checked and expanded states the tree adapter shows.
 */
package com.fr.android.parameter.data;

import java.util.ArrayList;
import java.util.List;

public class IFParaTreeNode {
    private String id;
    private String text;
    private IFParaTreeNode parent;
    private List<IFParaTreeNode> children = new ArrayList<IFParaTreeNode>();
    private boolean checked;
    private boolean expanded;

    public IFParaTreeNode(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public void add(IFParaTreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public String getID() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** True when every child has children of its own. */
    public boolean allHasChildren() {
        for (IFParaTreeNode child : children) {
            if (child.isLeaf()) {
                return false;
            }
        }
        return true;
    }

    public boolean allChildrenChecked() {
        for (IFParaTreeNode child : children) {
            if (!child.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /** True when some ancestor is collapsed, so the node is not shown. */
    public boolean isParentCollapsed() {
        for (IFParaTreeNode p = parent; p != null; p = p.parent) {
            if (!p.isExpanded()) {
                return true;
            }
        }
        return false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<IFParaTreeNode> getChildren() {
        return children;
    }
}
