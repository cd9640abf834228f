/*
 * Hosts the tablet home screen, where a custom action bar title with index and like buttons
 * switches one container between an index, a collections and a second-level index fragment.
 * initPage adds the pad UI to root and calls init, which creates the fragments and, unless a
 * pre-click rotation is pending, builds the title bar and shows tab 0. Top-level item clicks
 * arrive through onItemSelected and either start an activity for a leaf node or show the
 * second-level fragment. The clicked position is kept so that refreshAllFolder can replay it after
 * offline changes reload the fragment data.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

import java.util.List;

public class IFMainPage4Pad extends IFMainPageAbstract implements OnHeadLineSelectedListener {

    private static final int MAIN_TAB = 0;
    private static final int COLLCECT_TAB = 1;
    private static final int SECOND_TAB = 2;

    private IFFragment4IndexPad fragment4Index;
    private IFFragment4SecondIndexPad fragment4SecondIndex;
    private IFFragment4CollectionsPad fragment4Collections;

    private IFMainPageTitleUI mainPageTitleUI;
    private IFMainPageUI4Pad mainPageUI;

    private IFFingerGesture fingerGesture = new IFFingerGesture();
    private IFRotationHelper rotationHelper;
    /**
     * lastTabIndex is written only when SECOND_TAB is shown, so the index button returns to
     * MAIN_TAB until a second-level view has been opened and to SECOND_TAB after that.
     */
    private int currentTabIndex = MAIN_TAB;
    private int lastTabIndex = MAIN_TAB;
    /**
     * Position of the last clicked top-level item; -1 means none, and doItemClick(-1) fails its
     * bounds check and does nothing.
     */
    private int currentPosition = -1;

    private boolean doPreClick;

    @Override
    protected void initPage() {
        initLayout();
        mainPageUI = new IFMainPageUI4Pad(this);
        root.addView(mainPageUI);
        setContentView(root);

        showView();
        init();

        if (IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            dealNewVersion(this);
        }
    }

    @Override
    protected void init() {
        // The action bar is hidden first and shown again only after the custom title view has been
        // set on it.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        fragment4Index = new IFFragment4IndexPad();
        fragment4SecondIndex = new IFFragment4SecondIndexPad();
        fragment4Collections = new IFFragment4CollectionsPad();

        rootList = IFLocalHistory.getRootData();
        doPreClick = this.getIntent().getBooleanExtra("doPreClick", false);
        // With doPreClick set, a non-empty home page URL and no out-of-app use, a rotation starts
        // and init returns early: the title bar is never built, mainPageTitleUI stays null and no
        // tab is selected.
        if(doPreClick && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            if(!IFWelcome.isOutAppUsing){
                IFRotationHelper rotationHelper = new IFRotationHelper(this, 5);
                rotationHelper.applyFirstRotation(root, 0, -90);
                return;
            }
        }
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            mainPageTitleUI = new IFMainPageTitleUI(this);
            mainPageTitleUI.changeCenterLayout(true);

            // The index button acts only while like is active and the like button only while it is
            // not, so tapping the button that is already active does nothing.
            mainPageTitleUI.setOnClickIndex(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainPageTitleUI.isLikeClicked()) {
                        mainPageTitleUI.clickIndex(IFMainPage4Pad.this);
                        setTabSelection(lastTabIndex);
                    }
                }
            });
            mainPageTitleUI.setOnClickLike(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mainPageTitleUI.isLikeClicked()) {
                        mainPageTitleUI.clickLike(IFMainPage4Pad.this);
                        setTabSelection(COLLCECT_TAB);
                    }
                }
            });
            actionBar.setCustomView(mainPageTitleUI);
            actionBar.show();
        }

        setTabSelection(MAIN_TAB);
    }

    /**
     * Maps a tab id to its fragment; all three share the container id 810, and any other id is
     * ignored.
     */
    private void setTabSelection(int index) {
        switch (index) {
            case MAIN_TAB:
                switchFragment(IFMainPageUI4Pad.CONTENT_ID, fragment4Index, index);
                break;
            case COLLCECT_TAB:
                switchFragment(IFMainPageUI4Pad.CONTENT_ID, fragment4Collections, index);
                break;
            case SECOND_TAB:
                switchFragment(IFMainPageUI4Pad.CONTENT_ID, fragment4SecondIndex, index);
                break;
        }
    }

    /**
     * Nothing is put on the back stack here and the fragment is always replaced. Collections edit
     * mode is left first and currentTabIndex is set before the transaction; SECOND_TAB is shown
     * with no transition while the other tabs use the close transition. Exceptions are logged and
     * swallowed.
     */
    public void switchFragment(int content, Fragment fragment, int index){
        if(fragment4Collections != null){
            fragment4Collections.exitEdit();
        }
        currentTabIndex = index;
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(content, fragment);
            if(index == SECOND_TAB){
                lastTabIndex = currentTabIndex;
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            }else {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
            ft.commitAllowingStateLoss();
        }catch (Exception e1) {
            IFLogger.error(e1.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onBackPressed() {
        // On the main or collections tab Back either uses the default behaviour for out-of-app use
        // or opens the exit dialog; on the second-level tab it returns to the main tab.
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

    /**
     * When the intent extra "second" equals "Second", root is handed to a rotation helper with the
     * angles -90 and 0; otherwise nothing happens.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus redraws the collections and second-level grids but not the index grid.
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
        // Unknown node types are only logged. Other nodes start the activity chosen from type and
        // URL, with the processed URL when non-empty, the node and normalLink=true as extras, and
        // slide animations for entering and leaving.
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
            //指定界面进入和退出的动画
            overridePendingTransition(IFResourceUtil.getAnimId(this, "slide_right_in"), IFResourceUtil.getAnimId(this, "slide_left_out"));
        }
    }

    @Override
    protected void refreshTopBarWithOffLineChange() {
        // Acts only once the title bar exists. Offline it shows the server UI title, turns the
        // centre layout off and hides the home button; online it turns the centre layout back on
        // and shows home only when a home page URL is set.
        if(fragment4Index != null && mainPageTitleUI != null){
            if(IFAppConfig.isOffLine){
                mainPageTitleUI.setUITitle(IFLoginInfo.getInstance(this).getServerUITitle());
                mainPageTitleUI.changeCenterLayout(false);
                mainPageTitleUI.hideHome();
            }else {
                mainPageTitleUI.changeCenterLayout(true);
                if(IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())){
                    mainPageTitleUI.showHome();
                }
            }
        }
    }

    @Override
    protected void refreshToolBarButtonWithOffLineChange() {
        if(mainPageTitleUI != null){
        }
    }

    @Override
    protected void refreshMainMenuListWithOffLineChange() {
        refreshAllFolder();
    }

    /**
     * 刷新所有的目录树,包括从轮播到二级目录
     */
    @Override
    protected void refreshAllFolder() {
        if(fragment4Collections != null){
            fragment4Collections.refreshDatas();
            fragment4Collections.refreshGridView();
        }
        if(fragment4Index != null){
            fragment4Index.refreshDatas();
            fragment4Index.refreshGridView();
        }

        // The second-level fragment is not refreshed directly: when it is showing, the page
        // returns to the main tab and replays the click at currentPosition to rebuild it from the
        // refreshed data.
        if(currentTabIndex == SECOND_TAB){
            setTabSelection(MAIN_TAB);
            getFragmentManager().executePendingTransactions();
            doItemClick(currentPosition);
        }
    }

    @Override
    public void onItemSelected(int nodePosition) {
        doItemClick(nodePosition);
    }

    /**
     * currentPosition is recorded before any check, so even an out-of-range position is kept for
     * refreshAllFolder. An empty rootList is reloaded, out-of-range positions are ignored, a leaf
     * node opens its page, and a node with children shows SECOND_TAB with nodeIndex and pageTitle
     * unless the second-level fragment is already added.
     */
    private void doItemClick(int nodePosition) {
        currentPosition = nodePosition;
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
                    // The arguments are set after a commit that is applied later; setArguments
                    // throws IllegalStateException once the fragment is active, and that case is
                    // logged.
                    fragment4SecondIndex.setArguments(args);
                } catch (Exception e) {
                    IFLogger.error("Error in fragment arguments");
                }
            }
        }
    }
}
