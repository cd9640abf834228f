/*
 * Offers three choices from a resource layout: take a photo, pick images from the gallery screen,
 * or cancel. Picking forwards the cell position and selection settings to IFImageSelectActivity
 * and passes its result straight back. Taking a photo asks the camera to write a timestamped PNG
 * under DCIM/Camera. On success the photo is uploaded and the server id is returned with the photo
 * path; a cancelled camera returns the cancel code.
 */
package com.fr.android.ui.imageupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fr.android.base.IFImageHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFTools;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class IFSelectChooseActivity extends Activity {
    private TextView photo;
    private TextView menu;
    private TextView cancel;
    /**
     * Request codes that tell onActivityResult which child screen answered.
     */
    private static final int SELECT_PHOTO = 10001;
    private static final int SELECT_PIC = 20002;

    /**
     * Set by photo and read after the camera returns; both stay empty until a photo is requested.
     */
    private String currentPhotoPath = "";
    private String currentPhotoName = "";

    /**
     * Read from the launching intent and passed on unchanged to the gallery screen.
     */
    private String hasUpNames = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath", "");
            currentPhotoName = savedInstanceState.getString("currentPhotoName", "");
        }
        // Layout and view ids are looked up by name at runtime through IFResourceUtil.
        setContentView(IFResourceUtil.getLayoutId(this, "fr_picture_select"));
        hasUpNames = getIntent().getStringExtra("hasUpNames");
        photo = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_photo"));
        menu = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_select"));
        cancel = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_cancel"));

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photo();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IFSelectChooseActivity.this, com.fr.android.ui.imageupload.IFImageSelectActivity.class);
                addExtraFromIntent(intent);
                startActivityForResult(intent, SELECT_PIC);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putString("currentPhotoName", currentPhotoName);
    }

    /**
     * 照相
     */
    private void photo() {
        // Sets the shared fromPhoto flag before launching the camera. The file name is the
        // millisecond timestamp plus .png, and EXTRA_OUTPUT tells the camera to write the image
        // there.
        if (IFTools.isHasSDCard()) {
            IFSubmitUpLoadFileCell.fromPhoto = true;
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            currentPhotoName = String.valueOf(System.currentTimeMillis()) + ".png";

            File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/",currentPhotoName);
            currentPhotoPath = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, SELECT_PHOTO);
        } else {
            IFUIMessager.toast(this, "没有sdcard",300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery screen's result code and data go back unchanged, cancel included.
        if (requestCode == SELECT_PIC) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == SELECT_PHOTO) {
            // Only OK and CANCELED are handled; any other camera result code leaves this screen
            // open.
            if (resultCode == RESULT_OK) {
                photoToServer();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(resultCode, data);
                finish();
            }
        } else {
            // Any other request code just closes this screen.
            finish();
        }
    }

    /**
     * Copies the cell position and settings from this screen's own intent. singleSelect defaults
     * to true here, while the gallery screen itself defaults to false.
     */
    private void addExtraFromIntent(Intent intent){
        if(intent != null){
            intent.putExtra("row",getIntent().getIntExtra("row",-1));
            intent.putExtra("col",getIntent().getIntExtra("col",-1));
            intent.putExtra("reportIndex",getIntent().getIntExtra("reportIndex",0));
            intent.putExtra("singleSelect",getIntent().getBooleanExtra("singleSelect",true));
            intent.putExtra("hasUpNames",hasUpNames);
        }
    }

    /**
     * Reuses the launching intent as the result after adding the forwarded extras, then decodes
     * the photo from currentPhotoPath. It compresses the photo as JPEG at quality 60, although the
     * file name ends in .png, and URL-encodes the Base64 text for the image field.
     */
    private void photoToServer() {
        final Intent intent = getIntent();
        addExtraFromIntent(intent);
        Bitmap bp = IFImageHelper.createFineBitmapWithString(currentPhotoPath);

        HashMap<String, String> maps = new HashMap<>();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        String lastString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        try {
            maps.put("image", URLEncoder.encode(lastString, IFNetworkHelper.SERVER_ENCODE));
            maps.put("name", currentPhotoName);
        } catch (UnsupportedEncodingException e) {
            IFLogger.error("error in upload image");
        }

        // On success returns the local photo path as value and the server id as realValue. A null
        // response leaves the screen open. A failure shows a toast and closes without setting a
        // result.
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFContextManager.getCurrentUrl(), "fs_mobile_main",
                "uploadattach", maps, new Callback<String>() {
                    @Override
                    public void load(String rs) {
                        if (rs != null) {
                            intent.putExtra("type", "Attachment");
                            intent.putExtra("value", currentPhotoPath);
                            intent.putExtra("realValue", rs);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFUIMessager.toast(IFSelectChooseActivity.this, "图片上传失败", 300);
                        finish();
                    }
                }, this);


    }
}
