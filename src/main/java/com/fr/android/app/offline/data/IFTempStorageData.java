/*
 * The drafts of the drafts page, one JSON object per report entry, as IFTempStorageDataHelper
 * reads them.
 */
package com.fr.android.app.offline.data;

import org.json.JSONArray;

public class IFTempStorageData {

    private JSONArray blockData;

    public IFTempStorageData(JSONArray blockData) {
        this.blockData = blockData;
    }
}
