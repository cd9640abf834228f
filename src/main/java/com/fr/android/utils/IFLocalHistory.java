/*
 * The signed-in user's entry lists for this process: the root entries of the report tree and
 * the favourites. Both are live lists that the sign-in fills and the pages read.
 */
package com.fr.android.utils;

import com.fr.android.base.IFEntryNode;

import java.util.ArrayList;
import java.util.List;

public class IFLocalHistory {
    private static final List<IFEntryNode> ROOT_DATA = new ArrayList<IFEntryNode>();
    private static final List<IFEntryNode> FAVOURITE = new ArrayList<IFEntryNode>();

    private IFLocalHistory() {
    }

    public static List<IFEntryNode> getRootData() {
        return ROOT_DATA;
    }

    public static List<IFEntryNode> getFavourite() {
        return FAVOURITE;
    }

    public static void addFavourite(IFEntryNode node) {
        if (!FAVOURITE.contains(node)) {
            FAVOURITE.add(node);
        }
    }

    public static void removeFavourite(IFEntryNode node) {
        FAVOURITE.remove(node);
    }
}
