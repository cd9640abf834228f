/*
 * Shows the saved servers as a list and, when a row is tapped, builds a login panel for that
 * server and shows it in a full-screen popup one second later. serverList and data are rebuilt
 * together from the database on every resume, so row i of the adapter always matches serverList
 * entry i. initWidgets assigns the widget fields for the newest panel, and showWindow and
 * createPopupWindow then attach listeners to those fields, so it must run first. Login saves the
 * typed credentials and then reports back through serverPageHandler. The add and edit screens
 * return a server name in tmpServerName, which makes onResume reopen that server's panel.
 */
package com.fr.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.widgets.IFSimpleEditAdapter;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFDialogListActivity;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFServerPage extends IFDialogListActivity implements View.OnTouchListener {

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    protected static IFServerPage THIS;
    /**
     * Fill colour drawn behind the popup panel.
     */
    private static final int BACKGROUND_COLOR = Color.rgb(213, 241, 245);
    /**
     * Delay in milliseconds between building a popup and showing it through popupHandler.
     */
    private static final long DELAY_TIME = 1000;
    /**
     * Request code used for both the add and the edit screen; onActivityResult checks it to tell
     * these results apart from all others.
     */
    protected static int REQ_ADD_SERVER = 635;
    /**
     * Result code that means the add or edit screen returned a server name under the "server"
     * extra.
     */
    protected static int RES_ADD_OK = 634;

    /**
     * Servers from the database in reversed order; indexes line up with the rows in data.
     */
    private List<IFLoginInfo> serverList;
    /**
     * Server id of the panel that is open now; the login listener reads it to fetch a fresh
     * record.
     */
    private String id;

    /**
     * Row maps with "name" and "url" keys that back the adapter; initServerData clears and refills
     * this same list object, so the adapter never has to be replaced.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * Database record of the open panel's server; the edit button copies its name, id and url into
     * the edit screen.
     */
    private IFLoginInfo server;
    private IFSimpleEditAdapter adapter;

    private TextView serverMsg;
    private TextView serverUrl;
    private EditText userName;
    private EditText passWord;
    private TextView login;
    private TextView delete;
    private ImageView edit;

    private PopupWindow popupWindow;
    private View popupParent;

    private IFFingerGesture fingerGesture = new IFFingerGesture();

    /**
     * Server name returned by the add or edit screen; when it is non-empty, onResume reopens that
     * server's panel, and it is reset once that panel is opened or the panel background is clicked.
     */
    protected String tmpServerName = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        THIS = this;
        int layout_server = IFResourceUtil.getLayoutId(this, "server");
        setContentView(layout_server);
        // The data must be filled before the adapter is built on it.
        initServerData();
        adapter = new IFSimpleEditAdapter(this, data) {
            public void onClickView(int position) {
                showWindow(position);
            }

            @Override
            protected boolean isTouchEventForbidden(int position) {
                // The last row is the first server the database returned, because the list is
                // reversed; touch handling is disabled for that row.
                return position == serverList.size() - 1;
            }
        };
        setListAdapter(adapter);
        int id_server_layout = IFResourceUtil.getId(this, "server_layout");
        LinearLayout server_layout = (LinearLayout) this.findViewById(id_server_layout);
        // The outer layout sends its touches to onTouch, which consumes all of them.
        server_layout.setOnTouchListener(this);
        int add_new_server_layout = IFResourceUtil.getId(this, "add_new_server_layout");
        RelativeLayout add_server_layout = (RelativeLayout) findViewById(add_new_server_layout);
        add_server_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                // addFlag opens the screen in add mode; its result arrives in onActivityResult
                // under REQ_ADD_SERVER.
                intent.putExtra("addFlag", true);
                startActivityForResult(intent, REQ_ADD_SERVER);
            }

        });
        // Callers can ask for the offline prompt to appear as soon as the page opens.
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            IFUIHelper.showOfflineOperation(this);
        }

    }

    /**
     * Opens the panel for the server named in the "server" extra; an unknown name opens row 0,
     * because findCurrentServerIndex falls back to 0.
     */
    protected void editCurrentServer() {
        String currentServer = getIntent().getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
            int index = findCurrentServerIndex(currentServer);
            showWindow(index);
        }

    }

    /**
     * Matches against every value in a row map, so the name may equal either the "name" or the
     * "url" of a row; the first match wins. For rows [{A,u1},{B,u2}], "B" gives 1 and "C" gives 0.
     */
    protected int findCurrentServerIndex(String serverName) {
        int index = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> map = data.get(i);
                if (map.containsValue(serverName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Builds a new panel on every call; a popup that is already open is dismissed in
     * createPopupWindow before the new one replaces it.
     */
    private void showWindow(final int turn) {

        View parent = this.getListView();
        RelativeLayout secondMainPage = new RelativeLayout(this);
        LayoutInflater layout = getLayoutInflater();
        int layoutId = IFResourceUtil.getLayoutId(this, "login");
        View secondPage = null;
        secondPage = layout.inflate(layoutId, null);
        initWidgets(turn, secondMainPage, secondPage);

        edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Without addFlag the screen edits the current record, prefilled from server; its
                // result returns under the same request code as an add.
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                intent.putExtra("name", server.getServerName());
                intent.putExtra("id", server.getServerId());
                intent.putExtra("url", server.getServerUrl());
                startActivityForResult(intent, REQ_ADD_SERVER);

                int anim_slide_right_in = IFResourceUtil.getAnimId(IFServerPage.this, "slide_right_in");
                int anim_slide_left_out = IFResourceUtil.getAnimId(IFServerPage.this, "slide_left_out");
                overridePendingTransition(anim_slide_right_in, anim_slide_left_out);

            }
        });

        setOnLoginListener();

        createPopupWindow(parent, secondMainPage, secondPage, turn);

    }

    /**
     * 设定提交事件监听
     */
    private void setOnLoginListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the pressed look at once; serverPageHandler restores the normal look when
                // a reply arrives, and the empty-input branch restores it right away.
                login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_press"));
                String name = userName.getText().toString();
                String password = passWord.getText().toString();
                if (!IFStringUtils.isEmpty(name) && !IFStringUtils.isEmpty(password)) {
                    // The record is fetched again by id and the credentials are stored before the
                    // login attempt, so they stay saved even if the login fails.
                    IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(
                        IFServerPage.this,
                        id
                    );
                    loginInfo.setUsername(name);
                    loginInfo.setPassword(password);
                    IFDatabaseDealer.insertUserInfo(
                        IFServerPage.this,
                        loginInfo
                    );
                    try {
                        // The outcome arrives as a message on serverPageHandler; an exception
                        // thrown here is logged and reported to the user.
                        loginInfo.login(IFServerPage.this, serverPageHandler);
                    } catch (Exception e) {
                        IFLogger.error("error in login " + e.getMessage());
                        IFUIMessager.info(IFServerPage.this, "登录失败");
                        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_normal"));
                    }
                } else {
                    IFUIMessager.info(IFServerPage.this, "用户名和密码不能为空");
                    login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_normal"));
                }
            }
        });
    }

    /**
     * Reply codes: 0 means success and closes the panel, 5 shows the offline prompt unless the app
     * is already offline, and any other code shows the login error text.
     */
    private Handler serverPageHandler = new Handler() {
        public void handleMessage(Message message) {

            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this, "button_login_normal"));
            if (message.what == 0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (message.what == 5) {
                if (!IFAppConfig.isOffLine) {
                    IFUIHelper.showOfflineOperation(IFServerPage.this);
                } else {
                    IFUIMessager.info(IFServerPage.this,
                        IFLoginInfo.getLoginErrorInfo(message)
                    );
                }
            } else {
                IFUIMessager.info(IFServerPage.this,
                    IFLoginInfo.getLoginErrorInfo(message)
                );
            }
        }
    };

    /**
     * Sizes the popup to the full screen width and to the screen height minus the status bar; for
     * a 1080x1920 screen with a 63 px status bar that is 1080x1857. The popup is not shown here;
     * popupHandler shows it after DELAY_TIME at popupParent.
     */
    private void createPopupWindow(View parent, RelativeLayout secondMainPage, View secondPage, final int position) {

        /**
         * 当有多个popupWindow同时存在，这样判断是否会有问题，因为new一个新的popupWindow时，曾经的popupWindow也不为空
         */
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Row 0 gets no edit or delete buttons.
        if (position == 0) {
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        popupWindow = new PopupWindow(secondMainPage, dm.widthPixels, dm.heightPixels - getStatusBarHeight(), true);

        // Clicking the panel closes it and clears tmpServerName, so the next resume does not open
        // it again.
        secondPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                tmpServerName = "";
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
        popupWindow.setAnimationStyle(IFResourceUtil.getStyleId(this, "popupAnimation"));
        this.popupParent = parent;
        // The delayed message lets popupHandler check first that the activity is not finishing
        // before it shows the window.
        popupHandler.sendEmptyMessageDelayed(0, DELAY_TIME);

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delete button keeps the row position that was captured when this panel was
                // built.
                deleteItem(position,popupWindow);
            }
        });

    }

    /**
     * Looks up the platform dimension named status_bar_height; returns 0 when it is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = 0;
        if (this.getResources() != null) {
            resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        }
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private Handler popupHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {

                case 0:
                    // Case 0 falls through into default, which only breaks.
                    if (!IFServerPage.this.isFinishing() && popupParent != null && popupWindow != null) {
                        // Centred vertically, then moved down by the status bar height.
                        popupWindow.showAtLocation(popupParent, Gravity.CENTER_VERTICAL, 0, getStatusBarHeight());
                        popupWindow.update();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * A result under REQ_ADD_SERVER only records the returned name, and onResume then acts on it;
     * for any other request a result code of 0 closes this page.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(requestCode == REQ_ADD_SERVER){
    		if(resultCode == RES_ADD_OK){
    			tmpServerName = data.getStringExtra("server");
    		}
    	}else{
            switch (resultCode) {
            case 0:
            	finish();
                break;
            }
    	}
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The reverse must happen before data is filled so that both lists share the same order.
     */
    private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        Collections.reverse(serverList);
        data.clear();
        for (IFLoginInfo server : serverList) {
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            data.add(map);
        }
    }


    /**
     * Wraps the inflated login page in a transparent full-size layout with 15 dp margins on every
     * side. The server name and url labels come from the list entry. The username and password are
     * filled from a fresh database record with the same id.
     */
    private void initWidgets(int position, RelativeLayout secondMainPage, View secondPage) {

        final IFLoginInfo loginInfo = serverList.get(position);
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        secondMainPage.setLayoutParams(secondParams);
        secondMainPage.setBackgroundDrawable(IFResourceUtil.getDrawableByColorId(this, "transparent"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        /**
         * 设定margin值，有这个值才能看到"背板"效果
         */
        params.setMargins(IFHelper.dip2px(this, 15), IFHelper.dip2px(this, 15), IFHelper.dip2px(this, 15), IFHelper.dip2px(this, 15));
        secondPage.setLayoutParams(params);
        secondPage.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "login_page_background"));
        secondMainPage.addView(secondPage);
        id = loginInfo.getServerId();
        server = IFDatabaseDealer.getServerInfo(IFServerPage.this, id);
        serverMsg = (TextView) secondPage.findViewById(IFResourceUtil.getId(this, "server_msg"));
        serverUrl = (TextView) secondPage.findViewById(IFResourceUtil.getId(this, "server_url_msg"));
        edit = (ImageView) secondPage.findViewById(IFResourceUtil.getId(this, "server_edit"));
        userName = (EditText) secondPage.findViewById(IFResourceUtil.getId(this, "login_username"));
        passWord = (EditText) secondPage.findViewById(IFResourceUtil.getId(this, "login_password"));
        login = (TextView) secondPage.findViewById(IFResourceUtil.getId(this, "login_submit"));
        delete = (TextView) secondPage.findViewById(IFResourceUtil.getId(this, "server_delete"));
        // The first row's server cannot be deleted from its panel.
        if (position == 0) delete.setVisibility(View.GONE);

        serverMsg.setText(loginInfo.getServerName());
        serverUrl.setText(loginInfo.getServerUrl());
        userName.setText(server.getUsername());
        passWord.setText(server.getPassword());

        // Only the in-memory record held in server is changed here; it is not written back.
        server.setAutoLogin(true);
    }


    /**
     * The list is reloaded every time the page returns, for example after an add, an edit or a
     * delete, and then the returned server's panel may be reopened.
     */
    @Override
    protected void onResume() {

        super.onResume();
        initServerData();
        adapter.notifyDataSetChanged();

        this.editNewServer();
    }

    protected void editNewServer() {
        if (!IFComparatorUtils.equals(tmpServerName, "")) {
            int index = this.findCurrentServerIndex(tmpServerName);
            tmpServerName = "";
            showWindow(index);
        }
    }

    /**
     * Consumes every touch. Only touches with exactly three pointers are passed on, using the
     * first pointer's coordinates.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 3) {
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }

    }

    /**
     * Row 0 is never deleted. The id is read before the dialog opens, so it stays fixed even when
     * serverList is rebuilt. On confirm the popup closes, the adapter row and the database record
     * are removed, and onResume reloads both lists.
     */
    private void deleteItem(final int position, final PopupWindow popupWindow) {
        if(position != 0){
        	final String deleteId = this.serverList.get(position).getServerId();
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			if (popupWindow != null && popupWindow.isShowing()) {
        				popupWindow.dismiss();
        			}
        			adapter.deleteItem(position);
        			IFDatabaseDealer.deleteServerInfo(IFServerPage.this, deleteId);
        			onResume();
        			dialog.dismiss();
        		}
        	};

        	DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton) {
        			dialog.dismiss();
        		}
        	};

        	new AlertDialog.Builder(this)
        	.setTitle("注意")
        	.setMessage("删除服务器不可撤销,\n是否继续?")
        	.setPositiveButton("继续", listener)
        	.setNegativeButton("取消", cancel)
        	.create().show();
        }
    }

}
