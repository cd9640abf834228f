/*
 * Receives linkage events from a form layout: refresh or change the widgets that depend on a
 * changed one, mark them with the notification bubble and jump to them through the bubble.
 */
package com.fr.android.parameter.data;

import com.fr.android.ui.IFWidget;

import java.util.List;
import java.util.Map;

public interface IFWidgetLinkHandler {

    void doRefreshLinkedWidget(Map<String, String> paraPair, List<IFWidget> widgets);

    void doChangeLinkedWidget(List<IFWidget> widgets);

    void doMakeNotificationBubble(List<IFWidget> widgets);

    void doClickBubble();
}
