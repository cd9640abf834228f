/*
 * Hosts the phone home screen, where a bottom bar with two radio buttons switches one content
 * container between an index fragment, a collections fragment and a second-level index fragment.
 * initPage builds the layout, then init creates the fragments and wires the buttons, and only
 * after that is tab 0 shown. Clicks on top-level entries arrive through onItemSelected and either
 * open an activity for a leaf node or show the second-level fragment for a node with children.
 * currentTabIndex and lastTabIndex are shared by the button listeners, switchFragment and
 * onBackPressed, and the offline hooks refresh the fragments and the toolbar.
 */
package com.fr.android.app.contents;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.List;

public class IFMainPage extends IFMainPageAbstract implements OnHeadLineSelectedListener {

    /**
     * Tab ids used by setTabSelection and stored in currentTabIndex and lastTabIndex; SECOND_TAB
     * is the only one pushed onto the fragment back stack.
     */
    private static final int MAIN_TAB = 0;
    private static final int COLLCECT_TAB = 1;
    private static final int SECOND_TAB = 2;

    private IFFragment4Index fragment4Index;
    private IFFragment4SecondIndex fragment4SecondIndex;
    private IFFragment4Collections fragment4Collections;

    private RadioButton index;
    private RadioButton collections;

    private IFFingerGesture fingerGesture = new IFFingerGesture();
    /**
     * lastTabIndex holds the tab shown before the latest switch, so the index button can reopen
     * whichever of the main or second-level view was open before collections.
     */
    private int currentTabIndex = MAIN_TAB;
    private int lastTabIndex = MAIN_TAB;

    private LinearLayout mainBottomToolBarPane;

    @Override
    protected void initPage() {
        initLayout();
        LayoutInflater inflater = LayoutInflater.from(this);
        View mainUI = inflater.inflate(IFResourceUtil.getLayoutId(this, "main_page_ui"), null);
        root.addView(mainUI);
        setContentView(root);

        // init must run after setContentView because it finds the toolbar and radio buttons in the
        // inflated layout, and before setTabSelection(MAIN_TAB) because it creates the fragments that
        // setTabSelection passes to switchFragment.
        showView();
        init();
        setTabSelection(MAIN_TAB);
        if (IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            dealNewVersion(this);
        }
    }

    /**
     * When the launching intent carries the extra "second" equal to "Second", root is handed to a
     * rotation helper with the angles -90 and 0; with no extras or any other value nothing
     * happens.
     */
    public void showView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String tag = bundle.getString("second", "");
            if (IFComparatorUtils.equals("Second", tag)) {
                rotationHelper = new IFRotationHelper(this, 2);
                rotationHelper.applyLastRotation(root, -90, 0);
            }
        }
    }

    @Override
    protected void init() {
		fragment4Index = new IFFragment4Index();
		fragment4SecondIndex = new IFFragment4SecondIndex();
		fragment4Collections = new IFFragment4Collections();

        // rootList is the list of top-level entries that doItemClick indexes into by position.
        rootList = IFLocalHistory.getRootData();

        mainBottomToolBarPane = (LinearLayout) findViewById(IFResourceUtil.getId(this, "main_toolbar"));
        index = (RadioButton) findViewById(IFResourceUtil.getId(this, "radioButton_index"));
        collections = (RadioButton) findViewById(IFResourceUtil.getId(this, "radioButton_collections"));
        // Checking index unchecks collections and restores lastTabIndex: going main to collections
        // leaves lastTabIndex at MAIN_TAB, going second-level to collections leaves it at
        // SECOND_TAB, so index reopens the view that was showing.
        index.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                collections.setChecked(!isChecked);
                if (isChecked) {
                    setTabSelection(lastTabIndex);
                }
            }
        });
        collections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a network the collections tab is refused: a message with a dismiss
                // button is shown and the button is unchecked again. That setChecked(false)
                // re-enters this listener with false, which falls into the else branch and
                // re-checks index.
                if (isChecked && !IFNetworkHelper.isNetworkConnect()) {
                    IFUIMessager.operation(IFMainPage.this,
                            "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528, \u60a8\u53ef\u4ee5\u5f00\u542f\u79bb\u7ebf\u6a21\u5f0f \n\u7ee7\u7eed\u67e5\u770b",
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                        }
                    });
                    collections.setChecked(false);
                } else {
                    index.setChecked(!isChecked);
                    if (isChecked) {
                        setTabSelection(COLLCECT_TAB);
                    }
                }
            }
        });
    }

    /**
     * Maps a tab id to its fragment in the main_content container; any id other than the three
     * constants is ignored.
     */
    private void setTabSelection(int index) {
        switch (index) {
            case MAIN_TAB:
                switchFragment(IFResourceUtil.getId(this, "main_content"), fragment4Index, index);
                break;
            case COLLCECT_TAB:
                switchFragment(IFResourceUtil.getId(this, "main_content"), fragment4Collections, index);
                break;
            case SECOND_TAB:
                switchFragment(IFResourceUtil.getId(this, "main_content"), fragment4SecondIndex, index);
                break;
        }
    }

    /**
     * Leaves collections edit mode and records the previous tab before switching. Popping the back
     * stack first removes a second-level entry added earlier, so the stack never holds more than
     * one entry. The fragment is replaced only when it is not already in the container, and only
     * SECOND_TAB is pushed so the next switch pops it. Exceptions are logged and swallowed, with
     * the tab indexes already updated.
     */
    public void switchFragment(int content, Fragment fragment, int index){
        if(fragment4Collections != null){
            fragment4Collections.exitEdit();
        }
        lastTabIndex = currentTabIndex;
        currentTabIndex = index;
        try {
            getFragmentManager().popBackStackImmediate();
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            Fragment currentFrament = getFragmentManager().findFragmentById(content);
            if(currentFrament != fragment){
                ft.replace(content, fragment);
            }
            if(index == SECOND_TAB){
                ft.addToBackStack(null);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            // commitAllowingStateLoss lets the switch go through even after the activity state was
            // saved, at the cost of the change being lost if that state is restored.
            ft.commitAllowingStateLoss();
        }catch (Exception e1) {
            IFLogger.error(e1.getMessage());
        }
    }

	@Override
	protected void onStop() {
		fingerGesture.reset();
		super.onStop();
	}

    @Override
    protected void onRestart() {
        fingerGesture.reset();
        super.onRestart();
    }

    @Override
	protected void onDestroy() {
		rootList = null;
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after returning from an activity started by
		// startPageActivity, redraws the collections and second-level grids; the index fragment is
		// not refreshed here.
		if (hasFocus) {
            if(fragment4Collections != null){
                fragment4Collections.refreshGridView();
            }
            if(fragment4SecondIndex != null){
                fragment4SecondIndex.refreshGridView();
            }
		}
	}
    
    /**
     * 跳转子页面之前设置待跳转的数据
     */
    @Override
    protected void startPageActivity(IFEntryNode node) {
        // Unknown node types are only logged and no activity starts. Otherwise the activity class
        // comes from the node type and URL, the URL goes through IFUrlHelper only when non-empty,
        // and the node plus normalLink=true are added as extras; overridePendingTransition(0, 0)
        // turns off the switch animation.
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
        } else {
            String url = node.getUrl();
            Class<?> clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(this, clazz);
            if(IFStringUtils.isNotEmpty(url)){
                intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("node", node);
            intent.putExtra("normalLink", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // On the main or collections tab Back uses the default behaviour when
        // IFWelcome.isOutAppUsing is set and otherwise asks for confirmation in an exit dialog; on
        // the second-level tab it returns to the main tab instead of leaving.
        if(currentTabIndex == COLLCECT_TAB || currentTabIndex == MAIN_TAB){
            if(IFWelcome.isOutAppUsing){
                super.onBackPressed();
            }else {
                IFUIMessager.exitDialog(this, "是否退出程序？", this);
            }
        }else if(currentTabIndex == SECOND_TAB){
            setTabSelection(MAIN_TAB);
        }
    }

    @Override
    public void onItemSelected(int nodePosition) {
        doItemClick(nodePosition);
    }

    /**
     * Reloads rootList when it is empty, then ignores positions outside it. A node without
     * children opens its page directly; a node with children switches to SECOND_TAB and passes its
     * position as nodeIndex and its text as pageTitle, unless the second-level fragment is already
     * added, in which case the click does nothing.
     */
    private void doItemClick(int nodePosition) {
        if (rootList.size() == 0) {
            rootList = IFLocalHistory.getRootData();
        }

        if(nodePosition >= 0 && nodePosition < rootList.size()){
            IFEntryNode node = rootList.get(nodePosition);
            List<IFEntryNode> childrenList = node.getChildNodes();
            if (childrenList.isEmpty()) {
                startPageActivity(node);
            }else if(!fragment4SecondIndex.isAdded()){
                setTabSelection(SECOND_TAB);
                Bundle args = new Bundle();
                args.putInt("nodeIndex", nodePosition);
                args.putString("pageTitle", node.getText());
                try {
                    // Arguments are set after the commit, which is applied later rather than at
                    // once; Fragment.setArguments throws IllegalStateException once the fragment
                    // is active, and that case is logged here.
                    fragment4SecondIndex.setArguments(args);
                } catch (Exception e) {
                    IFLogger.error("Error in fragment arguments");
                }
            }
        }
    }

    @Override
    protected void refreshTopBarWithOffLineChange() {
        if(fragment4Index != null){
            fragment4Index.setUITitle();
            fragment4Index.checkOffLineButtonsVisible();
        }
    }

    @Override
    protected void refreshToolBarButtonWithOffLineChange() {
        if(index != null){
            // Offline mode disables and hides both tab buttons along with the whole toolbar pane;
            // going back online restores them.
            index.setEnabled(!IFAppConfig.isOffLine);
            index.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
        if(collections != null){
            collections.setEnabled(!IFAppConfig.isOffLine);
            collections.setVisibility(IFAppConfig.isOffLine? View.GONE : View.VISIBLE);
        }
        if(mainBottomToolBarPane != null){
            mainBottomToolBarPane.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void refreshMainMenuListWithOffLineChange() {
        refreshAllFolder();
    }

    @Override
    protected void refreshAllFolder(){
        if(fragment4Collections != null){
            fragment4Collections.refreshDatas();
            fragment4Collections.refreshGridView();
        }
        if(fragment4Index != null){
            fragment4Index.refreshDatas();
            fragment4Index.refreshGridView();
        }
        if(fragment4SecondIndex != null){
            fragment4SecondIndex.refreshDatas();
            fragment4SecondIndex.refreshGridView();
        }
    }
}
