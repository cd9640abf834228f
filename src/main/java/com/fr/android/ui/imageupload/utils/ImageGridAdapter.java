/*
 * The pictures of one folder in a grid; a tap selects or unselects one (only one with single
 * choice). The selection is the list given, full paths, so it survives a change of folder;
 * pictures uploaded before (hasUpNames, comma-joined paths) start selected.
 */
package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Target shorter side, in pixels, of the grid thumbnails; see decodeThumb.
     */
    private static final int THUMB_SIZE = 200;

    private final Context context;
    private final List<String> names;
    private final String dirPath;
    /**
     * The caller's list, changed in place by the constructor, taps and clearSelected, so the
     * caller sees the current selection without copying it back.
     */
    private final List<String> selected;
    private SelectHandler selectHandler;
    private boolean singleChoose;

    public ImageGridAdapter(Context context, List<String> names, String dirPath, String hasUpNames, List<String> selected) {
        this.context = context;
        this.names = names;
        this.dirPath = dirPath;
        this.selected = selected;
        // Each comma-separated path is added once and only if its file still exists; e.g.
        // "/p/a.jpg,/p/b.jpg" with b.jpg deleted adds only "/p/a.jpg".
        if (hasUpNames != null && hasUpNames.length() > 0) {
            for (String path : hasUpNames.split(",")) {
                if (!selected.contains(path) && new File(path).exists()) {
                    selected.add(path);
                }
            }
        }
    }

    public void setSelectHandler(SelectHandler selectHandler) {
        this.selectHandler = selectHandler;
    }

    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void clearSelected() {
        selected.clear();
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int position) {
        // The full path of the picture, the form stored in selected and compared by contains.
        return dirPath + "/" + names.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = (String) getItem(position);
        FrameLayout cell = new FrameLayout(context);
        // Each cell is 110dp high and as wide as its column; the picture fills it, cropped, with a
        // 24dp mark in its top right corner.
        int size = IFHelper.dip2px(context, 110);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap thumb = decodeThumb(path);
        if (thumb != null) {
            image.setImageBitmap(thumb);
        } else {
            image.setImageResource(IFResourceUtil.getDrawableId(context, "fr_pic_empty"));
        }
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView mark = new ImageView(context);
        // The mark is chosen from the selection each time the cell is drawn, so
        // notifyDataSetChanged is enough to update it.
        mark.setImageResource(IFResourceUtil.getDrawableId(context, selected.contains(path) ? "fr_pic_selected" : "fr_pic_unselected"));
        int markSize = IFHelper.dip2px(context, 24);
        cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        cell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on a selected picture removes it; otherwise, with single choice, the list
                // is emptied first, so only the tapped path remains.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else {
                    if (singleChoose) {
                        selected.clear();
                    }
                    selected.add(path);
                }
                // Redraws every cell's mark before the handler is told the selection changed.
                notifyDataSetChanged();
                if (selectHandler != null) {
                    selectHandler.syncSelectedNum();
                }
            }
        });
        return cell;
    }

    /**
     * Reads only the size first, then decodes with a sample factor of the shorter side divided by
     * THUMB_SIZE, at least 1: a 3000 x 4000 picture asks for 15, a 150 x 150 one for 1. If the
     * size cannot be read, the factor comes out as 1 and the second decode returns null, which
     * getView replaces with the empty picture.
     */
    static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
