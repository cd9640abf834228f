/*
 * Lets the user pick images from one device folder at a time, upload them, and return the server's
 * attachment ids to the caller. onCreate reads the cell position and selection mode, builds the
 * grid and bottom bar in code, then scans MediaStore on a background thread. That scan fills
 * mImageFolders and picks the folder with the most images. mHandler then binds that folder to an
 * ImageGridAdapter and builds the folder popup. Switching folders rebuilds the adapter and carries
 * the current selection through tmpSelectImages. Tapping the count label uploads each selected
 * image and finishes with RESULT_OK once every upload has returned its id.
 */
package com.fr.android.ui.imageupload;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFImageHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.imageupload.bean.ImageFolder;
import com.fr.android.ui.imageupload.utils.ImageGridAdapter;
import com.fr.android.ui.imageupload.utils.SelectHandler;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class IFImageSelectActivity extends Activity
        implements ListImageDirPopupWindow.OnImageDirSelected, SelectHandler {

    /**
     * Fraction of the screen height given to the folder popup; e.g. a 1920 px screen gives
     * (int)(1920 * 0.628) = 1205 px.
     */
    public static final double RATIO = 0.628;
    /**
     * Window alpha applied while the folder popup is open; the popup's dismiss listener puts it
     * back to 1.0.
     */
    public static final float ALPHA = 0.3f;

    /**
     * Code of the message sent when scanning ends; handleMessage does not check it, so any message
     * to mHandler runs the post-scan steps.
     */
    private static final int SCAN_END = 1;
    private GridView mGirdView;
    private int mScreenHeight;
    private ProgressDialog mProgressDialog;
    /**
     * Folder shown in the grid: the one holding the most images after the scan, then whichever
     * folder the user picks. Stays null when the query returns no row with a parent folder.
     */
    private File mImgDir;
    private List<String> mImgs;
    private RelativeLayout mBottomLy;
    private TextView mChooseDir;
    /**
     * Largest image count seen so far during the scan, compared against each new folder to choose
     * mImgDir.
     */
    private int mPicsSize;
    private TextView selectCountImageView;// 多选 张数显示
    private ImageGridAdapter mAdapter;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Folders already counted during the scan, so each folder is listed once however many rows it
     * has; it is set to null once the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * One entry per distinct folder, in the order the query first meets it, handed to the folder
     * popup.
     */
    private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();

    /**
     * Cell position from the launching intent, written back into every result intent, both on
     * upload and on back.
     */
    private int row, col, reportIndex;
    private boolean singleSelect;// 多选还是单选

    // 已上传名称
    private String hasUpNames = "";

    /**
     * Created in onCreate before the scan starts; used both to count images per folder and to list
     * the names shown in the grid.
     */
    private FilenameFilter imageFilter;

    /**
     * Sum of filtered image counts over all scanned folders, written by the scan thread.
     */
    int totalCount = 0;
    /**
     * Selection handed from the old adapter to the new one when the folder changes; cleared in
     * onCreate and before each copy.
     */
    private List<String> tmpSelectImages = new ArrayList<String>();


    /**
     * Created during activity construction, so it runs on the main thread, letting the scan thread
     * hand its results to the views. It dismisses the progress dialog, fills the grid, then builds
     * the popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindw();
        }
    };

    /**
     * Binds the chosen folder's image names to a new adapter, passing the already-uploaded names
     * and the carried selection, and shows the starting count in the label. When no folder was
     * found it only shows a toast and leaves the grid empty.
     */
    private void data2View() {
        if (mImgDir == null) {
            IFUIMessager.toast(getApplicationContext(), "设备上没有图片", 300);
            return;
        }

        // File.list yields bare file names, which is why the adapter also receives the folder's
        // absolute path.
        mImgs = Arrays.asList(mImgDir.list(imageFilter));
        mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs, mImgDir.getAbsolutePath(), hasUpNames, tmpSelectImages);
        mAdapter.setSelectHandler(this);
        mAdapter.setSingleChoose(singleSelect);
        mGirdView.setAdapter(mAdapter);
        selectCountImageView.setText("上传当前" + mAdapter.getSelected().size() + "张图片");

    }

    /**
     * Builds the folder popup at full width and RATIO of the screen height from mImageFolders. The
     * popup exists only after the scan ends, and the bottom bar's click handler opens it.
     */
    private void initListDirPopupWindw() {
        // 四个参数分别为宽、高，imagefoledor list，条目view
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * RATIO), mImageFolders,
                new LinearLayout(this));

        // Undoes the window dimming applied when the bar opens the popup.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.mScreenHeight = outMetrics.heightPixels;
        this.tmpSelectImages.clear();

        // Order matters here. The filter must exist before the scan thread uses it, and initView
        // must create the grid and label before the handler fills them. initEvent attaches
        // listeners to views built by initView.
        initParameter();
        initImageFilter();
        initActionBar();
        initView();
        getImages();
        initEvent();
    }

    /**
     * Matches by suffix and is case-sensitive: .jpg, .jpeg and .png, their all-upper forms, and
     * any name ending in JPG are accepted; a mixed-case suffix such as .Jpg is rejected.
     */
    private void initImageFilter() {
        imageFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return (filename.endsWith(".jpg") || filename.endsWith("JPG") || filename.endsWith(".jpeg")
                        || filename.endsWith(".JPEG") || filename.endsWith(".png") || filename.endsWith(".PNG"));
            }
        };
    }

    /**
     * Row and col default to -1, reportIndex to 0 and singleSelect to false; hasUpNames is null
     * when the extra is absent.
     */
    private void initParameter() {
        Intent intent = getIntent();
        row = intent.getIntExtra("row", -1);
        col = intent.getIntExtra("col", -1);
        reportIndex = intent.getIntExtra("reportIndex", 0);
        singleSelect = intent.getBooleanExtra("singleSelect", false);
        hasUpNames = getIntent().getStringExtra("hasUpNames");

    }

    /**
     * Replaces the action bar with a custom title whose submit button is relabelled to clear the
     * selection and whose save button is hidden. Back goes through onBackPressed, so the cancel
     * result is set. Nothing happens when the window has no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = IFImageSelectActivity.this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            IFReportTitleUI4Phone title = new IFReportTitleUI4Phone(this);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            title.setLayoutParams(layout);
            title.setTitleText("图片选择");
            title.setBackgroundColor(Color.parseColor("#dfFFFFFF"));
            title.setCustomSubmitButton("清空");
            title.hideSave();
            title.setOnSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelected();
                    // The adapter is null until the scan finishes, so a clear before then only
                    // resets the label.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            title.setOnBackListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setCustomView(title);
            actionBar.show();
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage no scan runs, so the progress dialog, the adapter and
        // the popup are never created.
        if (!IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        // The query and the per-folder file listing run off the main thread; results come back
        // through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                scanImage();

            }
        }).start();

    }

    /**
     * Queries MediaStore for JPEG and PNG rows sorted by modification date and groups them by
     * parent folder. For each new folder it lists the folder on disk with imageFilter, so the
     * count comes from the files there, not from the matching rows. For example, three rows from
     * /a and one from /b give two folders, and /a's count is whatever the listing finds.
     */
    private void scanImage() {

        String firstImage = null;

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // 拿到第一张图片的路径
            if (firstImage == null)
                firstImage = path;
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();

            // A row whose path has no parent folder is skipped and adds to no count.
            if (parentFile == null)
                continue;

            String dirPath = parentFile.getAbsolutePath();
            // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
                // 初始化imageFoloder
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.setDir(dirPath);
                imageFolder.setFirstImagePath(path);

                String[] listFiles = parentFile.list(imageFilter);
                // list returns null when the folder cannot be read; that counts as zero images.
                int picSize = listFiles == null ? 0 : listFiles.length;
                totalCount += picSize;

                imageFolder.setCount(picSize);
                mImageFolders.add(imageFolder);

                // The comparison is strict, so mImgDir moves only on a larger count; on a tie the
                // folder met first stays.
                if (picSize > mPicsSize) {
                    mPicsSize = picSize;
                    mImgDir = parentFile;
                }
            }
        }
        mCursor.close();
        // 扫描完成，辅助的HashSet也就可以释放内存了
        mDirPaths = null;
        // 通知Handler扫描图片完成
        mHandler.sendEmptyMessage(SCAN_END);
    }

    /**
     * 初始化View
     */
    private void initView() {

        // Builds the screen in code: a three-column grid filling the screen, with a 50 dp bar
        // pinned to its bottom. The bar holds the folder switch text on the left and the upload
        // count label on the right.
        RelativeLayout rl = new RelativeLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(layoutParams);

        mGirdView = new GridView(this);
        mGirdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGirdView.setCacheColorHint(0);
        mGirdView.setClipChildren(true);
        mGirdView.setGravity(Gravity.CENTER);
        mGirdView.setHorizontalSpacing(IFHelper.dip2px(IFImageSelectActivity.this, 3));
        mGirdView.setVerticalSpacing(IFHelper.dip2px(IFImageSelectActivity.this, 3));
        mGirdView.setNumColumns(3);
        mGirdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        rl.addView(mGirdView);


        mBottomLy = new RelativeLayout(this);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(IFImageSelectActivity.this, 50));
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLy.setLayoutParams(layout);
        mBottomLy.setBackgroundColor(Color.parseColor("#e6ffffff"));
        // Being clickable, the bar takes taps itself instead of letting them reach the grid
        // beneath, and initEvent gives it the popup-opening listener.
        mBottomLy.setClickable(true);

        mChooseDir = new TextView(this);
        RelativeLayout.LayoutParams layout1 =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mChooseDir.setLayoutParams(layout1);
        mChooseDir.setGravity(Gravity.CENTER);
        mChooseDir.setPadding(IFHelper.dip2px(IFImageSelectActivity.this, 15), 0, 0, 0);
        mChooseDir.setText("切换文件夹");
        mChooseDir.setTextColor(Color.BLUE);
        mBottomLy.addView(mChooseDir);

        selectCountImageView = new TextView(this);
        RelativeLayout.LayoutParams imgParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectCountImageView.setLayoutParams(imgParams);
        selectCountImageView.setGravity(Gravity.CENTER);
        selectCountImageView.setPadding(IFHelper.dip2px(IFImageSelectActivity.this, 8),
                0, IFHelper.dip2px(IFImageSelectActivity.this, 8), 0);
        selectCountImageView.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        selectCountImageView.setTextColor(Color.WHITE);
        selectCountImageView.setText("上传当前0张图片");
        mBottomLy.addView(selectCountImageView);

        rl.addView(mBottomLy);


        setContentView(rl);

    }

    private void initEvent() {

        // Tapping anywhere on the bar opens the folder popup, shifted up by the bar's own height
        // from its usual drop-down spot below the bar.
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                mListImageDirPopupWindow
                        .showAsDropDown(mBottomLy, 0, -mBottomLy.getHeight());
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the whole window while the popup is shown; the dismiss listener restores
                // full alpha.
                lp.alpha = ALPHA;
                getWindow().setAttributes(lp);

            }
        });

        // Sends the selection back to the caller. With nothing selected it finishes at once with
        // empty value and realValue. Otherwise every image is encoded and uploaded in a request of
        // its own.
        selectCountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                List<String> imageList = mAdapter == null ? new ArrayList<String>() : mAdapter.getSelected();
                final int imageSize = imageList.size();
                // The launching intent is reused as the result, so its original extras also go
                // back to the caller.
                final Intent intent = getIntent();
                intent.putExtra("row", row);
                intent.putExtra("col", col);
                intent.putExtra("reportIndex", reportIndex);
                if (imageSize == 0) {
                    intent.putExtra("type", "Attachment");
                    intent.putExtra("value", "");
                    intent.putExtra("realValue", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    // One server id per image, filled by index as each response arrives.
                    final String[] attid = new String[imageSize];
                    for (int i = 0; i < imageSize; i++) {
                        final int last = i;
                        // Each image is decoded, re-encoded as JPEG at quality 60 and
                        // Base64-encoded, then URL-encoded in the server encoding for the image
                        // field. The name field carries the entry exactly as the adapter returned
                        // it.
                        Bitmap bp = IFImageHelper.createFineBitmapWithString(imageList.get(i));
                        HashMap maps = new HashMap<>();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                        String lastString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                        try {
                            maps.put("image", URLEncoder.encode(lastString, IFNetworkHelper.SERVER_ENCODE));
                            maps.put("name", imageList.get(i));
                        } catch (UnsupportedEncodingException e) {
                            IFLogger.error("error in upload image");
                        }
                        // Requests start one after another in this loop, without waiting for
                        // earlier responses.
                        networkAction(attid, last, maps, imageList, intent);
                    }
                }

            }
        });

    }

    private String getFileOnlyName(String filePathName) {

        return filePathName;
    }

    private static boolean allFilled(String[] ids) {
        for (String id : ids) {
            if (id == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 多图片上传使用
     */
    public void networkAction(final String[] attid, final int last, HashMap maps, final List<String> imageList, final Intent intent) {
        // Posts one upload to the uploadattach action and stores the returned id at index last.
        // The result is built once every slot holds an id, whichever response arrives last; e.g.
        // for three images it is sent when the third answer arrives, in any order. A null response
        // stores nothing and ends nothing.
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFContextManager.getCurrentUrl(), "fs_mobile_main",
                "uploadattach", maps, new Callback<String>() {
                    @Override
                    public void load(String rs) {
                        if (rs != null) {
                            attid[last] = rs;
                            if (allFilled(attid)) {
                                intent.putExtra("type", "Attachment");
                                // One image gives its entry and id bare; several are comma-joined
                                // in matching order, e.g. value a,b with realValue id1,id2.
                                if (attid.length == 1) {
                                    intent.putExtra("value", imageList.get(0));
                                    intent.putExtra("realValue", attid[0]);
                                } else {
                                    intent.putExtra("value", IFStringUtils.join(",", imageList));
                                    intent.putExtra("realValue", IFStringUtils.join(",", attid));
                                }
                                setResult(RESULT_OK, intent);
                                clearSelected();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFUIMessager.toast(IFImageSelectActivity.this, "图片加载失败", 300);
                        onBackPressed();
                    }
                }, this);
    }

    /**
     * 选择文件夹的回调
     */
    @Override
    public void selected(ImageFolder floder) {
        // Switches the grid to the chosen folder. The current adapter's selection is copied into
        // tmpSelectImages and handed to the new adapter, so picks made in other folders survive
        // the switch. Unlike data2View, it passes an empty string for the uploaded names.
        mImgDir = new File(floder.getDir());
        mImgs = Arrays.asList(mImgDir.list(imageFilter));
        if (mAdapter != null) {
            this.tmpSelectImages.clear();
            List<String> selectImages = mAdapter.getSelected();

            int selectedCounts = selectImages == null ? 0 : selectImages.size();
            for (int i = 0; i < selectedCounts; i++) {
                this.tmpSelectImages.add(selectImages.get(i));
            }
        }
        mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs,
                mImgDir.getAbsolutePath(), "", tmpSelectImages);
        mAdapter.setSelectHandler(this);
        mAdapter.setSingleChoose(singleSelect);
        mGirdView.setAdapter(mAdapter);

        mChooseDir.setText(floder.getName());
        // Closing the popup fires its dismiss listener, which restores the window brightness.
        mListImageDirPopupWindow.dismiss();

    }

    /**
     * Called back by the adapter through SelectHandler so the label keeps in step with the
     * adapter's current selection count.
     */
    @Override
    public void syncSelectedNum() {

        selectCountImageView.setText("上传当前" + mAdapter.getSelected().size() + "张图片");

    }

    /**
     * The null checks let this run before the adapter or the label exist, e.g. when the clear
     * button or back is pressed during the scan.
     */
    public void clearSelected() {
        if (mAdapter != null) {
            mAdapter.clearSelected();
        }
        if (selectCountImageView != null) {
            selectCountImageView.setText("上传当前0张图片");
        }
    }

    /**
     * Uses a fresh intent, so the cancel result carries only the cell position, and clears the
     * selection before the screen closes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        intent.putExtra("reportIndex", reportIndex);
        setResult(Activity.RESULT_CANCELED, intent);
        clearSelected();
        super.onBackPressed();
    }
}
