/*
 * Serves as the base activity for report screens and hands lifecycle, result and back-key events
 * to a reportContentUI that subclasses assign. On start it reports the entry as visited to the
 * server. Activity results are routed by result code to the submit, reload or cancel handlers.
 * Back presses ask for confirmation when data is not yet submitted, and the action bar is shown
 * again after fragments are popped.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class IFBaseReportViewActivity extends IFBaseViewActivity {
    
    protected IFReportContentUI reportContentUI;
    /**
     * Offset added to parameter-editor indexes before they are passed on as request numbers.
     */
    public static final int RESERVED_REQUEST_NUM = 10;
    @Override
    protected void onStart() {
        super.onStart();
        // For an entry node of type 1, the pending push update for its id is removed and an
        // "entryVisited" call is sent with "entryid" set; the callback ignores both success and
        // failure.
        IFEntryNode node = (IFEntryNode) getIntent().getParcelableExtra("node");
        if (node != null && IFComparatorUtils.equals(Integer.valueOf(node.getType()), Integer.valueOf(1))) {
            String id = "" + node.getId();
            IFPushManager.removeUpdate(id);
            Map<String,String> others = new HashMap<String,String>();
            others.put("entryid", id);
            IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fs_main", "entryVisited", others, new Callback<String>() {

                @Override
                public void load(String jsonResult) {
                }

                @Override
                public void loadFail() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK submits the edited cell, the page result for the page request reloads the JSON,
        // RESULT_CANCELED cancels the edit, and any other code closes the activity.
        if(resultCode == RESULT_OK){
            if(reportContentUI != null){
                reportContentUI.doSubmitWhenCellEditEnd(requestCode, resultCode, data);
            }
        } else if(resultCode == IFUIConstants.SHOW_PAGE_RESULT_CODE && requestCode == IFUIConstants.SHOW_PAGE_REQUEST_CODE){
            reportContentUI.reloadJSONWithResult(requestCode, resultCode, data);
        } else if(resultCode == RESULT_CANCELED){
            if(reportContentUI != null){
                reportContentUI.doEditCancelWhenCellEditCancelBack(requestCode, resultCode, data);
            }
        } else{
            finish();
        }
    }

	@Override
	public void restoreViewWhenConfigChange() {
		try{
			// Pops the top fragment at once after a configuration change; any exception is logged
			// and otherwise ignored.
			getFragmentManager().popBackStackImmediate();
		}catch (Exception e){
			IFLogger.error(e.getMessage());
		}
	}

	public IFReportContentUI getReportContentUI() {
        return reportContentUI;
    }

    public void onFragWriteReturn(int tag, int col, int row, IFParaBaseEditor value){
        reportContentUI.onFragReturn(tag, col, row, value);
    }

    public void onFragParaReturn(int index, IFParaBaseEditor editor){
        // Example: editor index 2 is reported as request 12.
        reportContentUI.getResult(index + RESERVED_REQUEST_NUM, editor.getValue(), editor.getRealValue());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(reportContentUI != null){
            reportContentUI.doWhenResume();
        }
    }

    protected IFReportShowType getShowType() {
        // Without a node, "op" equal to "write" in parameters gives WRITE, and anything else,
        // including null parameters, gives VIEW.
        return node == null ? (parameters != null && IFComparatorUtils.equals(parameters.get("op"),"write") ? IFReportShowType.WRITE : IFReportShowType.VIEW) : node.getShowType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached view values once the activity is destroyed.
        setBaseViewCacheValue(null);
        org.mozilla.javascript.Context.exit();
    }

    @Override
    public void onBackPressed() {
        // Without a content UI or report UI, the default back handling always runs.
        if(reportContentUI != null && reportContentUI.getReportUI() != null) {

            if (getFragmentManager().getBackStackEntryCount() == 0) {

                // The dialog's confirm button dismisses it and then runs the default back
                // handling, which leaves the screen; the other button only dismisses it.
                if (reportContentUI.getReportUI().needSubmit()) {
                    IFUIMessager.operation(IFBaseReportViewActivity.this, "\u63d0\u793a",
                            "\u6709\u6570\u636e\u6ca1\u6709\u63d0\u4ea4\uff0c\u786e\u5b9a\u8981\u79bb\u5f00\u5417\uff1f", "\u786e\u5b9a",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    IFUIMessager.dismiss();
                                    IFBaseReportViewActivity.super.onBackPressed();
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                }
                            });
                } else{
                    super.onBackPressed();
                }
            } else {
                // With fragments open, back pops one; outside landscape, a hidden action bar is
                // shown again once at most one entry remains and the content allows it.
                super.onBackPressed();
                Configuration configuration = getResources().getConfiguration();
                if(configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    ActionBar actionBar = getActionBar();
                    if (actionBar != null && !actionBar.isShowing()
                            && getFragmentManager().getBackStackEntryCount() <= 1
                            && reportContentUI.canShowActionBar()) {
                        actionBar.show();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getSessionID(){
        // Returns an empty string rather than null when no content UI exists; getEntryId below
        // does the same.
        return reportContentUI == null ? "" : reportContentUI.sessionID;
    }

    @Override
    public void doHyperLinkDynamic(String paras){
        if(reportContentUI != null){
            reportContentUI.doHyperLinkDynamic(paras);
        }
    }
    @Override
    public void doRelatedHyperlink(String paras,String subtype) {
        //不做操作
    }

    public String getEntryId(){
        return reportContentUI != null ? (reportContentUI.getEntryID() + "") : "";
    }
}
