/*
 * Handles the hyperlinks that reload content in place: a dynamic link reloads with the given
 * parameters, a related link reloads the target widget with them.
 */
package com.fr.android.utils;

public interface IFHyperLinkDynamicHandler {
    void doHyperLinkDynamic(String paras);

    void doRelatedHyperlink(String paras, String target);
}
