/*
 * Tablet form of the adapter: it builds cells with IFMainPageGridItem4Pad and sizes covers from
 * the screen width instead of fixed dip values, inheriting all cover loading and decoration.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFMainPageGridItem4Pad;
import com.fr.android.stable.IFHelper;

import java.util.List;
import java.util.Map;

public class IFSimpleNameAdapter4Pad extends IFSimpleNameAdapter {

	private static final int WIDTH = 221;
	private static final int HEIGHT = 150;
	private static final int GAP = 20;
	private static final int INTERVAL = 179;

	public IFSimpleNameAdapter4Pad(Context context, List<Map<String, Object>> data,
			                       GridView gridview) {
		super(context, data, gridview);
	}

	@Override
	protected void initSize() {
		// Screen width minus the dip margin, divided by four through the shift; the height keeps
		// the 221:150 ratio. Example: on a 1280 px screen where 179 dip come to 179 px, (1280 -
		// 179) >> 2 = 275 wide and 275 * 150 / 221 = 186 high.
		coverWidth = (context.getResources().getDisplayMetrics().widthPixels - IFHelper.dip2px(
				context, INTERVAL)) >> 2;
		coverHeight = (coverWidth * HEIGHT) / WIDTH;
		decorationSize = IFHelper.dip2px(context, GAP);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses its own holder type because the pad cell's image is a plain ImageView; the tag is
		// set as in the parent, so async covers still find the cell.
		ViewHolder4Pad holder;
		if (convertView == null) {
			IFMainPageGridItem4Pad itemView = new IFMainPageGridItem4Pad(context);
			convertView = itemView;
			holder = new ViewHolder4Pad();
			holder.image = itemView.getImage();
			holder.title = itemView.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder4Pad) convertView.getTag();
		}

		holder.title.setText((String) data.get(position).get("name"));
		holder.image.setImageBitmap(getMergedCover(position));
		holder.image.setTag(data.get(position).get("image"));
		return convertView;
	}

	protected static final class ViewHolder4Pad {
		public ImageView image;
		public TextView title;
	}
}
