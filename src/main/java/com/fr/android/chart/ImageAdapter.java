/*
 * Gallery adapter over chart glyphs: createImages paints every glyph into a bitmap of the given
 * size, and the gallery cycles through them endlessly (position modulo the number of charts).
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<IFChartGlyph> glyphs;
    /**
     * Empty until createImages runs, so getCount reports 0 and the gallery asks for no views
     * before then.
     */
    private Bitmap[] images = new Bitmap[0];

    public ImageAdapter(Context context, List<IFChartGlyph> glyphs) {
        this.context = context;
        this.glyphs = glyphs;
    }

    public void createImages(int width, int height) {
        // One bitmap per glyph, in list order, each of the same width and height.
        images = new Bitmap[glyphs.size()];
        for (int i = 0; i < images.length; i++) {
            IFChartGlyph glyph = glyphs.get(i);
            images[i] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(images[i]);
            canvas.drawColor(Color.WHITE);
            // The glyph's current size is kept so that it can be put back after it has been
            // painted at the bitmap's size.
            int oldWidth = glyph.getWidth(), oldHeight = glyph.getHeight();
            // Laying out at the bitmap size and refreshing makes the chart recompute its parts for
            // that size before it is drawn.
            glyph.layout(0, 0, width, height);
            glyph.refreshChartView();
            glyph.draw(canvas);
            // Restores the old size and refreshes again, so the chart's own view keeps the layout
            // it had before the snapshot.
            glyph.layout(0, 0, oldWidth, oldHeight);
            glyph.refreshChartView();
        }
    }

    @Override
    public int getCount() {
        // A huge count makes the gallery appear endless; positions wrap by modulo, so with 3
        // images position 7 shows image 1.
        return images.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return images[position % images.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is an ImageView instead of creating a new one for each
        // position.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        Bitmap image = images[position % images.length];
        view.setImageBitmap(image);
        // Sizes each gallery item to its bitmap, which createImages made width by height.
        view.setLayoutParams(new Gallery.LayoutParams(image.getWidth(), image.getHeight()));
        return view;
    }
}
