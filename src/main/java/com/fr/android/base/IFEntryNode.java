/*
 * Tree node for one entry in the report list: an id, display text, a type where 0 marks a
 * directory, a favorite id where -1 means not a favorite, and child nodes. It is Parcelable so it
 * can travel in intents, which needs writeToParcel and CREATOR to keep one field order.
 * setFavorite asks the server to add or remove the favorite, and its callback then updates the
 * toolbar icon, local history and favoriteid. clean, isSingleDir and getAllChildNodes walk the
 * child tree, and equals compares ids only.
 */
package com.fr.android.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class IFEntryNode implements Parcelable {

    private String nodeJSON;
    private int id;
    private String text;
    private int type;// 0 means directory
    private IFReportShowType showType = IFReportShowType.VIEW;
    private int favoriteid;// -1 when not a favorite
    private String url;
    private String mobileCoverId;
    private List<IFEntryNode> childNodes = new ArrayList<IFEntryNode>();

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, type, showType, text,
     * nodeJSON, favoriteid, children, url, mobileCoverId.
     */
    public static final Parcelable.Creator<IFEntryNode> CREATOR = new Parcelable.Creator<IFEntryNode>() {
        @Override
        public IFEntryNode createFromParcel(Parcel source) {
            IFEntryNode node = new IFEntryNode();
            node.id = source.readInt();
            node.type = source.readInt();
            node.showType = IFReportShowType.parse(source.readInt());
            node.text = source.readString();
            node.nodeJSON = source.readString();
            node.favoriteid = source.readInt();
            List<IFEntryNode> tmp = new ArrayList<IFEntryNode>();
            // Using this class's loader lets nested child nodes be rebuilt through this same
            // CREATOR.
            source.readList(tmp, IFEntryNode.class.getClassLoader());
            node.childNodes = tmp;
            node.url = source.readString();
            node.mobileCoverId = source.readString();
            return node;
        }

        @Override
        public IFEntryNode[] newArray(int size) {
            return new IFEntryNode[size];
        }
    };

    public boolean isDir() {
        return type == 0;
    }

    public void setFavorite(boolean isFavor, final Context context, final IFToolBar toolBar) throws ClientProtocolException, IOException {

        // Without a toolbar no request is sent and nothing changes.
        if (null == toolBar) {
            return;
        }

        final boolean tempIsFavor = isFavor;

        IFLoginInfo info = IFLoginInfo.getInstance(context);
        Map<String, String> para = new HashMap<String, String>();
        // Example with id 12 and favoriteid 5: adding sends id=12 to module_addfavorite; removing
        // sends ids=5 to module_removefavorite.
        para.put(isFavor ? "id" : "ids", isFavor ? id + "" : favoriteid + "");

        IFLogger.error("IFEntryNode  setFavorite ---> " + isFavor);
        IFNetworkHelper.loadTextString(info.getServerUrl(), "fs_main", isFavor ? "module_addfavorite" : "module_removefavorite", para, new Callback<String>() {
            @Override
            public void load(String content) {
                if (tempIsFavor) {
                    IFUITopMessager.topInfo(context, "\u6536\u85cf\u6210\u529f", IFUIConstants.TEXT_COLOR_BLUE);
                    toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
                    IFLocalHistory.addFavourite(IFEntryNode.this);
                    // the response is either a JSON object with the favorite id or the plain id
                    try {
                        if (IFStringUtils.isNotEmpty(content)) {
                            JSONObject resultJSON = new JSONObject(content);
                            // optInt yields 0 when the JSON has no "id" key.
                            favoriteid = resultJSON.optInt("id");
                        }
                    } catch (Exception e) {
                        // Content that is not JSON, such as "37", is parsed as a plain integer; if
                        // that also fails, favoriteid keeps its old value and only an error is
                        // logged.
                        try {
                            favoriteid = Integer.valueOf(content);
                        } catch (Exception e2) {
                            IFLogger.error("Error in favoriteid");
                        }
                    }
                    // Runs after favoriteid is updated, so the root data is marked with the new
                    // id.
                    IFLoginInfo.markFavourite(IFLocalHistory.getRootData(), IFEntryNode.this);
                } else {
                    IFUITopMessager.topInfo(context, "\u53d6\u6d88\u6536\u85cf", IFUIConstants.TEXT_COLOR_BLUE);
                    toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
                    IFLocalHistory.removeFavourite(IFEntryNode.this);
                    // Resetting to -1 makes isFavorite return false.
                    favoriteid = -1;
                }
                IFLogger.error("setFavorite success ---> " + tempIsFavor);
            }

            @Override
            public void loadFail() {
                // On failure only a red message is shown; the icon and favoriteid are left
                // unchanged.
                IFUITopMessager.topInfo(context, "\u64cd\u4f5c\u5931\u8d25", IFUIConstants.TEXT_COLOR_RED);
            }
        });
    }

    // recursively removes directories that end up without children
    public void clean() {
        // Indexes are collected first and removed in reverse, so earlier removals don't shift
        // later ones; e.g. with hits at 1 and 3, index 3 goes first, then 1.
        ArrayList<Integer> removeIndexs = new ArrayList<Integer>();
        for (int i = 0, len = childNodes.size(); i < len; i++) {
            IFEntryNode nNode = childNodes.get(i);
            // A child that IFComparatorUtils.equals reports equal to this node is not recursed
            // into. Recursion comes before the emptiness check, so a directory whose
            // subdirectories were all emptied is removed in the same pass.
            if (!IFComparatorUtils.equals(this, nNode)) {
                nNode.clean();
            }
            if (nNode.isDir() && nNode.childNodes.isEmpty()) {
                removeIndexs.add(i);
            }
        }
        Collections.reverse(removeIndexs);
        for (int i = 0; i < removeIndexs.size(); i++) {
            int index = removeIndexs.get(i);
            // Guards the removal against indexes no longer inside the list.
            if (index >= 0 && index < childNodes.size()) {
                childNodes.remove(index);
            }
        }
    }

    // true for a non-empty directory whose children are all non-directories
    public boolean isSingleDir() {
        boolean isSingle = false;
        // An empty directory yields false, so isMultiDir reports it as a multi directory.
        if (isDir() && !childNodes.isEmpty()) {
            isSingle = true;
            for (IFEntryNode node : childNodes) {
                if (node.isDir()) {
                    isSingle = false;
                    break;
                }
            }
        }
        return isSingle;
    }

    /**
     * Works on the node argument, not this. It returns the leaves below it, and a node with no
     * children, even an empty directory, is returned as itself.
     */
    public List<IFEntryNode> getAllChildNodes(IFEntryNode node) {
        List<IFEntryNode> results = new ArrayList<IFEntryNode>();
        List<IFEntryNode> childs = node.getChildNodes();
        if (!childs.isEmpty()) {
            for (int i = 0; i < childs.size(); i++) {
                results.addAll(getAllChildNodes(childs.get(i)));
            }
        } else {
            results.add(node);
        }
        return results;
    }

    public boolean isMultiDir() {
        return isDir() && !isSingleDir();
    }

    public String getNodeJSON() {
        return nodeJSON;
    }

    public void setNodeJSON(String nodeJSON) {
        this.nodeJSON = nodeJSON;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public IFReportShowType getShowType() {
        return showType;
    }

    public void setShowType(IFReportShowType showTypes) {
        this.showType = showTypes;
    }

    public boolean isFavorite() {
        return favoriteid != -1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFavoriteid(int favoriteid) {
        this.favoriteid = favoriteid;
    }

    public List<IFEntryNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<IFEntryNode> childNodes) {
        this.childNodes = childNodes;
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String coverId) {
        this.mobileCoverId = coverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(showType.toInt());
        parcel.writeString(text);
        parcel.writeString(nodeJSON);
        parcel.writeInt(favoriteid);
        parcel.writeList(childNodes);
        parcel.writeString(url);
        parcel.writeString(mobileCoverId);
    }

    @Override
    public boolean equals(Object o) {
        // Two nodes are equal when their ids match, regardless of text, type or children.
        return o instanceof IFEntryNode ? ((IFEntryNode) o).getId() == this.id : false;
    }

    public int getFavoriteid() {
        return favoriteid;
    }
}
