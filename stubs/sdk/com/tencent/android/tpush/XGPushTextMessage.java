/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: only the members the app calls.
 * A message pushed to the app: its text and the JSON the sender attached.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;
    private final String customContent;

    public XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
