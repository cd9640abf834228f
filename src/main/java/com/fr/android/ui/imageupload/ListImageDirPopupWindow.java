/*
 * Pop-up list of the folders holding pictures, each with its first picture, name and count; a
 * tap hands the folder to the OnImageDirSelected listener.
 */
package com.fr.android.ui.imageupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.imageupload.bean.ImageFolder;

import java.util.List;

public class ListImageDirPopupWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFolder floder);
    }

    private OnImageDirSelected onImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, final List<ImageFolder> datas, View convertView) {
        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        super(convertView, width, height, true);
        final Context context = convertView.getContext();
        // A background is set so that, with outside touch enabled, a tap outside the window
        // dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        ListView list = new ListView(context);
        // The adapter reads datas by position on each call, so list positions and datas indexes
        // always match, which the click handler relies on.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return datas.size();
            }

            public Object getItem(int position) {
                return datas.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // A fresh row is built on every call and the recycled view is ignored: a 70dp-high row
            // with a square 70dp thumbnail followed by the label.
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageFolder folder = datas.get(position);
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int size = IFHelper.dip2px(context, 70);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap thumb = thumb(folder.getFirstImagePath());
                // The folder icon stands in when the folder has no first picture or its file
                // cannot be decoded.
                if (thumb != null) {
                    image.setImageBitmap(thumb);
                } else {
                    image.setImageResource(IFResourceUtil.getDrawableId(context, "fr_pic_dir"));
                }
                row.addView(image, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(context);
                // The label is the last part of the folder's path and its count, e.g. dir
                // "/sdcard/DCIM/Camera" holding 12 pictures shows "Camera (12)".
                name.setText(folder.getName() + " (" + folder.getCount() + ")");
                name.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                name.setPadding(IFHelper.dip2px(context, 12), 0, 0, 0);
                row.addView(name);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so it may be set after construction; while
                // none is set a tap does nothing.
                if (onImageDirSelected != null) {
                    onImageDirSelected.selected(datas.get(position));
                }
            }
        });
        ((ViewGroup) convertView).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes at one eighth of each side, so a 4000 x 3000 picture becomes about 500 x 375 pixels;
     * a null path, or a file BitmapFactory cannot read, gives null.
     */
    private static Bitmap thumb(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.onImageDirSelected = onImageDirSelected;
    }
}
