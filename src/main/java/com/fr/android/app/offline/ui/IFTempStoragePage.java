/*
 * Activity that lists locally stashed report entries that have not been submitted, and lets the
 * user submit or delete the ones selected. onCreate builds the fixed frame once: a top holder with
 * the toolbar and progress bar, and a bottom tool. onResume reloads the entries into list blocks
 * unless edit mode is on. Submitting is a chain: doPreSubmit gathers the selected entries and
 * their cached payloads, then the handler drives doVerifyAndSubmit one entry at a time, and
 * changeStatusAndGoOn advances the shared count until doAfterLoad reports and rebuilds. The static
 * edit flag decides whether the bottom button submits or deletes.
 */
package com.fr.android.app.offline.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.app.contents.IFTempStorageBottomTool;
import com.fr.android.app.offline.data.IFTempStorageData;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStoragePage extends Activity{

	/**
	 * Container for the header holder, the bottom tool and the list's scroll view; the scroll view
	 * is swapped out on every rebuild.
	 */
	protected RelativeLayout root;

	/**
	 * One block per storage entry, rebuilt by initMainField; submit, delete and select-all all
	 * read the selection from these blocks.
	 */
	protected ArrayList<IFTempStorageListBlock> blockList = new ArrayList<IFTempStorageListBlock>();

	/**
	 * Entries loaded by initData; when null or empty, initMainField shows the empty view instead
	 * of a list.
	 */
	protected JSONArray storageData;

	/**
	 * Static, so it is shared by every instance and read through isEdit(); it also survives pause
	 * and resume, which lets onResume skip a reload while the user is selecting items to delete.
	 */
	private static boolean isInEdit = false;

	private IFTempStorageToolbar titleToolbar;

	public static final int TOTAL_NUM = 100;

	public static final int MIN_INDEX_RIGHT = 10;

	protected IFTempStorageData blockData;

	protected ScrollView scrollView;

	// 占位layout
	protected LinearLayout placeHolderLayout;

	private TextView emptyView;

	/**
	 * View id of the header holder; the list's scroll view is laid out BELOW it.
	 */
	public static final int HOLDER_ID = 12;

	/**
	 * View id of the bottom tool; the list's scroll view is laid out ABOVE it.
	 */
	public static final int FEET_ID = 13;

	protected NumberProgressBar progressBar;

	protected IFTempStorageBottomTool feetButton;

	/**
	 * Message what 1 runs the next step of the submit chain and any other value goes straight to
	 * the final report; each step is posted here instead of being called directly from the
	 * previous step.
	 */
	protected Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					doVerifyAndSubmit();
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			} else {
				doAfterLoad();
			}
		}
	};

	/**
	 * Raw JSON strings of the selected entries, filled alongside submitData by getSubmitData;
	 * doVerifyAndSubmit reads both lists at the same index, count.
	 */
	protected List<String> list;

  protected List<JSONObject> submitData;

  /**
   * Index of the entry being processed; doPreSubmit resets it to 0 and only changeStatusAndGoOn
   * advances it.
   */
  protected int count;

  /**
   * Collects failed entries or failed result objects; if it is non-empty at the end, the
   * partial-error message is shown.
   */
  protected List<JSONObject> errorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initLayout creates root and the holder that initTopBar and
		// initProgressBar add into, and initFeet then adds to root. The context flag set
		// afterwards is cleared in onBackPressed.
		initLayout();
		initTopBar();
		initProgressBar();
		initFeet();
		if (isInEdit) {
			changeEditStatus(false);
		}
		IFContextManager.setFromTempPage(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reload rebuilds every block and would drop the selections made in edit mode, so it is
		// skipped while editing.
		if (!isInEdit) {
			initData();
			initMainField();
		}
	}

	private void initData() {
		storageData = IFTempStorageDataHelper.getData(this);
		blockData = new IFTempStorageData(storageData);
	}

	protected void initLayout() {
		// Root fills the screen; the 50dp holder below is vertical with bottom gravity, and it
		// receives the toolbar first and then the progress bar.
		root = new RelativeLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
		this.setContentView(root);

		placeHolderLayout = new LinearLayout(this);
    placeHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
    placeHolderLayout.setId(HOLDER_ID);
    placeHolderLayout.setOrientation(LinearLayout.VERTICAL);
    placeHolderLayout.setGravity(Gravity.BOTTOM);
    root.addView(placeHolderLayout);
	}

	/**
	 * The edit button refuses with a notice while the progress bar is shown (a submit is running)
	 * and does nothing when there are no entries. The toolbar is placed only if the holder exists,
	 * so initLayout must run first.
	 */
	private void initTopBar() {
	  titleToolbar = new IFTempStorageToolbar(this);
	  titleToolbar.setTitleText("未提交数据");
		titleToolbar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleToolbar.setOnEditListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(progressBar.isShown()){
					IFUITopMessager.topInfo(IFTempStoragePage.this, "正在提交，请稍候",IFUIConstants.TEXT_COLOR_RED);
				} else if(storageData != null && storageData.length() > 0) {
					changeEditStatus(true);
				}
			}
		});
		titleToolbar.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeEditStatus(false);
			}
		});

		if (placeHolderLayout != null) {
			placeHolderLayout.addView(titleToolbar);
		}
	}

	/**
	 * A 5dp bar with no number text, hidden except during a submit.
	 */
	private void initProgressBar() {
		progressBar = new NumberProgressBar(this);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				IFHelper.dip2px(this, 5)));
		progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
		progressBar.setVisibility(View.GONE);
		placeHolderLayout.addView(progressBar);
	}

	/**
	 * For every selected entry string in every block, parses it, takes the first element of its
	 * data array, and loads the cached payload by current URL, user, entryid and that element's
	 * title. Example: blocks with 2 and 1 selected entries give list size 3. An entry with no data
	 * array, or one whose JSON fails to parse, is added to list but not to submitData, and the
	 * parse error is only logged. The cache DB is closed once, after the loop.
	 */
	private void getSubmitData() {
		submitData = new ArrayList<JSONObject>();
		list = new ArrayList<String>();
		IFCacheManager cacheManager = new IFCacheManager(this);
		// 获得提交数据
		for (IFTempStorageListBlock block : blockList) {
			List<String> tmpList = block.getSelectedInfo();
			for (String str : tmpList) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					JSONArray data = jsonObject.optJSONArray("data");
					if (data != null && data.length() > 0) {
						JSONObject elem = data.optJSONObject(0);
						String dataStr = cacheManager.getTempStorageData(this, IFContextManager.getCurrentUrl(),
								IFContextManager.getCurrentUser(), jsonObject.optString("entryid"), elem.optString("title"));
						JSONObject dataObject = new JSONObject(dataStr);
						submitData.add(dataObject);
						list.add(str);
					}
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
		cacheManager.closeDB();
	}

	// 提交前数据获取
	private void doPreSubmit() {
		// The counter and the error list are reset before gathering, so results from an earlier
		// submit never carry over.
		count = 0;
		errorList = new ArrayList<JSONObject>();
		getSubmitData();
		if (submitData == null || submitData.isEmpty()) {
			IFUIMessager.toast(IFTempStoragePage.this, "请先选择要提交的数据", 1000);
		} else {
			// Edit mode is left first so the bottom button shows submit again while the chain
			// runs.
			if (isInEdit) {
				changeEditStatus(false);
			}
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			submitHandler.sendEmptyMessage(1);
		}
	}

	// submit 和verify
	private void doVerifyAndSubmit() throws JSONException {
		if (count < list.size()) {
			if (count < submitData.size()) {
				final JSONObject info = new JSONObject(list.get(count));
				final JSONObject jsonObject = submitData.get(count);
				String id = info.optString("entryid");
				final JSONObject finalInfo = info;
				boolean needSubmit = needSubmit(info);
				if (needSubmit) {
					IFTempStorageDataHelper.doGetOfflineWriteSession(id, new Callback<String>() {

						@Override
						public void load(final String data) {
							 // The raw response is reduced to its sessionID before the import uses
							 // it.
							 final String session = getSessionFromString(data);

							 IFTempStorageDataHelper.doImportData(session, jsonObject, new Callback<String>() {
								 @Override
								 public void load(String data) {
									 // The same map serves both verify and submit, so both target
									 // the session the payload was imported into.
									 final Map<String, String> submitMap = new HashMap<String, String>();
									 submitMap.put("sessionID", session);
									 submitMap.put("cutPage", "false");
									 submitMap.put("reportXML", jsonObject.optString("reportXML"));
									 IFTempStorageDataHelper.doVerifyData(submitMap, new Callback<JSONArray>() {
										 @Override
										 public void load(JSONArray data) {
											boolean success = analyseVerifyResult(finalInfo, jsonObject, data);
											if(success){
												IFTempStorageDataHelper.doSubmitData(submitMap, new Callback<JSONArray>() {
													@Override
													public void load(JSONArray data) {
														applyLocalData(finalInfo, jsonObject, data);
														changeStatusAndGoOn();
													}

													@Override
													public void loadFail() {
														doLoadFailed();
													}
												});
											}
											else {
												changeStatusAndGoOn();
											}
										 }

										 @Override
										 public void loadFail() {
											 doLoadFailed();
										 }
									 });
								 }

								 @Override
								 public void loadFail() {
									 doLoadFailed();
								 }
							 });
						}

						@Override
						public void loadFail() {
						  doLoadFailed();
						}
					});
				}
			}
		}
	}

	// 判断数据是否需要提交（errorinfo不为空则不提交）
	private boolean needSubmit(JSONObject info){
		boolean needSubmit = true;
		JSONArray array = info.optJSONArray("data");
		JSONObject object = array.optJSONObject(0);
		String errorInfo = object.optString("errorinfo");
		if(IFStringUtils.isNotEmpty(errorInfo)){
			changeErrorFlag(info);
			errorList.add(info);
			needSubmit = false;
			changeStatusAndGoOn();
		}
		return needSubmit;
	}
	// 将errorinfo中的local改为false
	private void changeErrorFlag(JSONObject info){
		JSONArray array = info.optJSONArray("data");
		JSONObject object = array.optJSONObject(0);
		// A plain text replace, not JSON parsing, so it matches only the exact spelling
		// "local":true with no spaces; every such occurrence is rewritten, and the result is saved
		// back under entryid and title.
		String errorInfo = object.optString("errorinfo").replace("\"local\":true", "\"local\":false");
		IFCacheManager cacheManager = new IFCacheManager(this);
		cacheManager.updateTempErrorInfo(IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser(), info.optString("entryid"), object.optString("title"),errorInfo);
		cacheManager.closeDB();
	}

	// 从response中获取session
	private String getSessionFromString(String data){
		String session = getJSONStr(data);
		JSONObject dataObject = null;
		try {
			dataObject = new JSONObject(session);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
		if (dataObject != null) {
			session = dataObject.optString("sessionID");
		}
		return session;
	}

	// 验证数据结果的处理
	private boolean analyseVerifyResult(JSONObject info, JSONObject data, JSONArray result) {
		// Only the last element of the result array is checked for fr_verifyinfo.
		JSONObject verifyObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_verifyinfo");
		IFCacheManager cacheManager = new IFCacheManager(this);
		info.optString("reportlet");
		JSONArray array = info.optJSONArray("data");
		String dataTitle = array.optJSONObject(0).optString("title");
		boolean flag = false;
		if(verifyObj != null && verifyObj.optBoolean("success")){
			flag = true;
			cacheManager.closeDB();
		}
		else {
			errorList.add(verifyObj);
			cacheManager.updateTempStorage(this, IFContextManager.getCurrentUrl(),
					IFContextManager.getCurrentUser(), info.optString("entryid"), dataTitle, result.toString(),
					data.toString());
			cacheManager.closeDB();
		}
		return flag;
	}

	// 提交结果的处理
	private void applyLocalData(JSONObject info, JSONObject data, JSONArray result) {
		JSONObject submitObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_submitinfo");
		IFCacheManager cacheManager = new IFCacheManager(this);
		String entryId = info.optString("entryid");
		JSONArray array = info.optJSONArray("data");
		String dataTitle = array.optJSONObject(0).optString("title");
		// On success, the entry is deleted from temporary storage, so it is gone after doAfterLoad
		// rebuilds the list; on failure it is updated as in analyseVerifyResult.
		if (submitObj != null && submitObj.optBoolean("success")) {
			cacheManager.deleteTempStorage(this, IFContextManager.getCurrentUrl(),
					IFContextManager.getCurrentUser(), entryId, dataTitle);
			cacheManager.closeDB();
		}
		else {
			errorList.add(submitObj);
			cacheManager.updateTempStorage(this, IFContextManager.getCurrentUrl(),
					IFContextManager.getCurrentUser(), entryId, dataTitle, result.toString(),
					data.toString());
			cacheManager.closeDB();
		}
	}

	/**
	 * Cuts from the first '{' to the first '}', inclusive, so a nested object ends at its first
	 * inner close. Example: x{"sessionID":"ab"} has '{' at 1 and '}' at 18, giving
	 * {"sessionID":"ab"}. It returns an empty string when there is no '{' or when the first '}' is
	 * at index 10 or earlier.
	 */
	private String getJSONStr(String str) {
		int index1 = str.indexOf("{");
		int index2 = str.indexOf("}");
		String dataStr = "";
		if (index1 >= 0 && index2 > MIN_INDEX_RIGHT) {
			dataStr = str.substring(index1, index2 + 1);
		}
		return dataStr;
	}

	private void changeStatusAndGoOn() {
		if (!submitData.isEmpty()) {
			// Each entry adds an equal share of 100 by integer division; with 3 entries the bar
			// reads 33, 66, then 99.
			progressBar.incrementProgressBy(TOTAL_NUM / submitData.size());
		}
		count++;
		// After the last entry the report runs directly; otherwise the next step is posted through
		// the handler.
		if (count >= submitData.size()) {
			doAfterLoad();
			return;
		} else {
			submitHandler.sendEmptyMessage(1);
		}
	}

  /**
   * A network or server failure counts as processed so the chain goes on; nothing is added to
   * errorList here.
   */
  private void doLoadFailed(){
    changeStatusAndGoOn();
  }

	/**
	 * Picks the message from errorList, clears select-all, hides the bar, and reloads from storage
	 * so the list shows what is left.
	 */
	private void doAfterLoad() {
		if(!errorList.isEmpty()){
			IFUITopMessager.topInfo(this, "部分数据提交出错！", IFUIConstants.TEXT_COLOR_RED);
		}
		else {
			IFUITopMessager.topInfo(this, "提交成功！", IFUIConstants.TEXT_COLOR_BLUE);
		}
		if (feetButton != null) {
			feetButton.setSelectedAll(false);
		}
		progressBar.setVisibility(View.GONE);
		initData();
		initMainField();
	}

	// 删除所选数据
	private void deletedSelectedData() {
		// Gathers selections across all blocks; deleting happens only after the confirm dialog's
		// positive button.
		final List<String> deletedList = new ArrayList<String>();
		for (IFTempStorageListBlock block : blockList) {
			List<String> list = block.getSelectedInfo();
			for (String str : list) {
				deletedList.add(str);
			}
		}
		if (deletedList.isEmpty()) {
			IFUIMessager.toast(IFTempStoragePage.this, "请先选择要删除的数据", 1000);
		} else {
			IFUIMessager.operation(IFTempStoragePage.this, "提示", "确实要删除所选数据？", "确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IFUIMessager.dismiss();
					IFTempStorageDataHelper.removeTempStorageData(IFTempStoragePage.this, deletedList);
					// Edit mode is left before the rebuild, so the bottom label and the toolbar
					// match the fresh list.
					changeEditStatus(false);
					initData();
					initMainField();
					IFUITopMessager.topInfo(IFTempStoragePage.this, "删除成功！", IFUIConstants.TEXT_COLOR_BLUE);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IFUIMessager.dismiss();
				}
			});
		}
	}

	/**
	 * The single place that keeps the static flag, the toolbar's edit and cancel buttons, and the
	 * bottom label (delete or submit) in step.
	 */
	private void changeEditStatus(boolean inEdit) {
		isInEdit = inEdit;
		titleToolbar.setEditMode(inEdit);
		if (feetButton != null) {
			if (inEdit) {
				feetButton.setButtonText("删除");
			} else {
				feetButton.setButtonText("提交");
			}
		}
	}

	/**
	 * Drops the old blocks and scroll view, then shows either the empty view or a scroll view
	 * between header and footer with one block per entry. Each block is always put in edit state,
	 * and its selection change recomputes the footer's select-all box.
	 */
	protected void initMainField() {
		if (blockList != null) {
			blockList.clear();
		}
		if (scrollView != null) {
			root.removeView(scrollView);
		}
		removeEmptyView();
		if (storageData == null || storageData.length() == 0) {
			initWhenEmpty();
		} else {
			scrollView = new ScrollView(this);
			RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			scrollLayout.addRule(RelativeLayout.BELOW, HOLDER_ID);
			scrollLayout.addRule(RelativeLayout.ABOVE, FEET_ID);
			LinearLayout listContainer = new LinearLayout(this);
			listContainer.setOrientation(LinearLayout.VERTICAL);
			listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < storageData.length(); i++) {
				JSONObject object = storageData.optJSONObject(i);
				IFTempStorageListBlock block = new IFTempStorageListBlock(this, object) {
					@Override
					public void notifyParentSelectedStatusChanged() {
						super.notifyParentSelectedStatusChanged();
						checkIfAllReportSelected();
					}
				};
				blockList.add(block);
				block.setInEdit(true);
				listContainer.addView(block);
			}
			scrollView.addView(listContainer);
			root.addView(scrollView, scrollLayout);
			showListButtons();
		}
	}

	/**
	 * Takes away the empty-list message that an earlier build of the list left.
	 */
	protected void removeEmptyView() {
		if (emptyView != null) {
			root.removeView(emptyView);
			emptyView = null;
		}
	}

	/**
	 * Shows the footer again once a list is built, and the edit button in the current edit state.
	 */
	protected void showListButtons() {
		if (feetButton != null) {
			feetButton.setVisibility(View.VISIBLE);
		}
		if (titleToolbar != null) {
			titleToolbar.setEditMode(isInEdit);
		}
	}

	/**
	 * The footer is made INVISIBLE, so it keeps its space, and the edit button is hidden because
	 * there is nothing to select.
	 */
	protected void initWhenEmpty() {
		TextView em = new TextView(this);
		em.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		em.setGravity(Gravity.CENTER);
		em.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		em.setText("没有暂存数据");
		em.setTextSize(18f);
		emptyView = em;
		root.addView(em);
		if (feetButton != null) {
			feetButton.setVisibility(View.INVISIBLE);
		}
		if (titleToolbar != null) {
		  titleToolbar.hideEditButton();
		}
	}

	/**
	 * The main button submits normally and deletes in edit mode. The bottom tool gets FEET_ID and
	 * a 35dp height at the parent bottom, which the scroll view's ABOVE rule depends on.
	 */
	private void initFeet() {
	  feetButton = new IFTempStorageBottomTool(this);
	  feetButton.setButtonText("提交");
	  feetButton.setOnButtonClicked(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isInEdit) {
          doPreSubmit();
        } else {
          deletedSelectedData();
        }
      }
    });
    feetButton.setOnCheckBoxClicked(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggle: if the footer box is currently selected, every block is deselected; otherwise
        // every block is selected. The footer state changes only inside the loop, so with no
        // blocks nothing changes.
        boolean selected = true;
        if(feetButton.isSelected()){
          selected = false;
        }
        for (IFTempStorageListBlock block : blockList) {
          if (block != null) {
            block.setSelectAll(selected);
            block.refreshBlock();
            feetButton.setSelectedAll(selected);
          }
        }
      }
    });
    feetButton.setId(FEET_ID);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 35));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(feetButton, layoutParams);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode; otherwise it clears the context flag and
		// closes the page.
		if(isInEdit){
			changeEditStatus(false);
		}
		else {
			IFContextManager.setFromTempPage(false);
			super.onBackPressed();
		}
	}

	public static boolean isEdit() {
		return isInEdit;
	}

	/**
	 * ANDs isAllItemsSelected over every block; with no blocks the result stays true.
	 */
	public void checkIfAllReportSelected() {
		boolean isAllSelected = true;
		for(IFTempStorageListBlock block:blockList){
			isAllSelected &= block.isAllItemsSelected();
		}
		feetButton.setSelectedAll(isAllSelected);
	}
}
