/*
 * Feeds a GridView with one cover-and-title cell per map in data, reading the keys "name",
 * "image", "id" and "update". getView calls getMergedCover, which fills the shared bitmap field
 * through getBitmap and then draws selection and update corner marks onto it. Covers are looked up
 * in turn from a local cover file, a drawable resource, the cover_table cache and finally the
 * server. The server's async reply finds its cell again through the image tag that getView sets.
 * Selection lives in isChice with nums as its count, and initWithData sizes isChice and hasUpdate
 * from data.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFMainPageGridItem4Phone;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CircleImageView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFSimpleNameAdapter extends BaseAdapter {
	/**
	 * getBitmap only tries the local cover file when the image value is shorter than this.
	 */
	protected static final int MIN_URL_LENGTH = 5;
	/**
	 * Number of selected cells, kept in step with isChice by chiceState, cancelSelect and
	 * deleteElement.
	 */
	protected int nums;
	protected List<Map<String, Object>> data;
	protected LayoutInflater mInflater;
	/**
	 * Scratch result of getBitmap, read right after by getMergedCover; the network callbacks also
	 * overwrite it when a reply arrives.
	 */
	protected Bitmap bitmap = null;
	protected BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
	/**
	 * Per-position selection flags, index-aligned with data as it was when initWithData last ran.
	 */
	protected boolean[] isChice;
	protected Context context;
	protected GridView gridview;
	protected int coverWidth, coverHeight;
	protected int decorationSize;
	/**
	 * True where the item's "update" value is the string "1"; makes getMergedCover add the update
	 * decoration.
	 */
	protected boolean[] hasUpdate;

	public IFSimpleNameAdapter(Context context, List<Map<String, Object>> data,
			                   GridView gridview) {
		this.data = data;
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		this.mInflater = ((Activity) context).getLayoutInflater();
		this.context = context;
		this.gridview = gridview;
		// The arrays must exist before getView runs, since getMergedCover indexes them by
		// position.
		initWithData();
		initSize();
	}

	public void initWithData() {
		// A null list gives empty arrays; otherwise every entry needs an "update" value, since
		// toString is called on it.
		int size = data == null ? 0 : data.size();
		isChice = new boolean[size];
		hasUpdate = new boolean[size];
		for (int i = 0; i < size; i++) {
			isChice[i] = false;
			hasUpdate[i] = IFComparatorUtils.equals(data.get(i).get("update").toString(),
					"1");
		}
	}

	protected void initSize() {
		coverWidth = IFHelper.dip2px(context, 132);
		coverHeight = IFHelper.dip2px(context, 85);
		decorationSize = IFHelper.dip2px(context, 20);
	}

	public int getNums() {
		return nums;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new cell is built only when the grid has none to recycle.
			IFMainPageGridItem4Phone itemView = new IFMainPageGridItem4Phone(context);
			convertView = itemView;
			holder = new ViewHolder();
			holder.image = itemView.getImage();
			holder.title = itemView.getText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText((String) data.get(position).get("name"));
		holder.image.setImageBitmap(getMergedCover(position));
		holder.image.setTag(data.get(position).get("image"));
		return convertView;
	}

	/**
	 * Toggles one position and moves nums by one, so selecting position 3 and then deselecting it
	 * leaves nums unchanged.
	 */
	public void chiceState(int post) {
		isChice[post] = !isChice[post];
		nums = nums + (isChice[post] ? 1 : -1);
		notifyDataSetChanged();
	}

	public void cancelSelect() {
		for (int i = 0; i < isChice.length; i++) {
			isChice[i] = false;
		}
		nums = 0;
		notifyDataSetChanged();
	}

	public void notifyDataDelete() {
		cancelSelect();
		notifyDataSetChanged();
	}

	/**
	 * Removes entries whose flag is set, where isChoice is indexed by the original positions; flag
	 * counts removals so that j + flag maps the shifted list index back. Example: flags
	 * [true,false,true] on [A,B,C] remove A (j drops to -1, flag becomes 1), then j=0 checks
	 * flags[1] and keeps B, then j=1 checks flags[2] and removes C, leaving [B].
	 */
	public void deleteElement(boolean[] isChoice) {
		int flag = 0;
		for (int j = 0; j < data.size(); j++) {
			if (j + flag < isChoice.length) {
				if (isChoice[j + flag] && data.get(j) != null) {
					data.remove(j);
					j--;
					flag++;
				}
			}
		}
		nums = 0;
	}

	public boolean[] isChoice() {
		return isChice;
	}

	/**
	 * The result is left in the bitmap field rather than returned. Order: readable cover file,
	 * default drawable "a" for an empty URL, a drawable resource named by the URL, then the
	 * cover_table cache and the server when that lookup throws.
	 */
	protected void getBitmap(String coverName, String bitmapUrl, int post) {
		bitmap = null;
		if (bitmapUrl.length() < MIN_URL_LENGTH && IFStringUtils.isNotEmpty(coverName)) {
			File file = IFFileDealer.getCover(context, coverName);
			if (file.canRead()) {
				Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
				// A file that decodes to null falls through to the URL-based lookup.
				if (bmp != null) {
					bitmap = bmp;
					return;
				}
			}
		}

		if (IFStringUtils.isEmpty(bitmapUrl)) {
			bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, "a")).getBitmap();
		} else {
			try {
				bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context, bitmapUrl))
						.getBitmap();
			} catch (Exception e) {
				IFCacheManager tmp = new IFCacheManager(context);
				String nodeId = data.get(post).get("id").toString();
				JSONObject jsonObj = tmp.getCoverById(nodeId);
				tmp.closeDB();
				String url = jsonObj.optString("url", "");
				String base64 = jsonObj.optString("image", "");
				// The cache row's url tells whether its stored base64 image belongs to the current
				// bitmapUrl.
				if (IFStringUtils.isNotEmpty(url)) {
					if (IFComparatorUtils.equals(url, bitmapUrl)) {// 说明本地数据库中有这张封面，且已经是最新的封面
						byte[] bitmapArray;
						bitmapArray = Base64.decode(base64, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length,
								bitMapOptions);
					} else {// 这里是本地有封面，但是已经不是最新的封面，所以去服务器获取最新的封面然后再更新到数据库中
						getAndUpdateCover(nodeId, bitmapUrl, post);
					}
				} else {// 这里是本地数据库中没有这张封面，需要到服务器获取，然后插入到数据库中去
					getAndInsertCover(nodeId, bitmapUrl, post);
				}
			}
		}
	}

	protected Bitmap getMergedCover(int position) {
		String bitmapUrl = (String) data.get(position).get("image");
		// coverName joins the current server with the item id, so cover files for the same id on
		// different servers stay apart.
		String coverName = IFContextManager.getCurrentServer() + data.get(position).get("id");
		getBitmap(coverName, bitmapUrl, position);
		// The selection mark goes on first with corner argument 0, then the update mark with 1,
		// both drawn at decorationSize within the cover size.
		if (isChice[position]) {
			Bitmap selectionDecoration = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context, "button_server_ok"));
			bitmap = IFUIHelper.addCornerDecoration(bitmap, selectionDecoration, coverWidth,
					coverHeight, decorationSize,
					0);
		}

		if (hasUpdate[position]) {
			Bitmap updateDecoration = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context, "update_decoration"));
			bitmap = IFUIHelper.addCornerDecoration(bitmap, updateDecoration, coverWidth,
					coverHeight, decorationSize,
					1);
		}

		return bitmap;
	}

	/**
	 * Same decoration as getMergedCover, but on a bitmap decoded by a network callback; a null
	 * decode yields null, which the caller then sets on the view.
	 */
	protected Bitmap getMergedCoverAsync(Bitmap bitmap, int position) {
		if (bitmap == null) {
			return null;
		}

		if (isChice[position]) {
			Bitmap selectionDecoration = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context, "button_server_ok"));
			bitmap = IFUIHelper.addCornerDecoration(bitmap, selectionDecoration, coverWidth,
					coverHeight, decorationSize,
					0);
		}

		if (hasUpdate[position]) {
			Bitmap updateDecoration = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context, "update_decoration"));
			bitmap = IFUIHelper.addCornerDecoration(bitmap, updateDecoration, coverWidth,
					coverHeight, decorationSize,
					1);
		}

		return bitmap;
	}

	protected void getAndInsertCover(final String nodeid, final String bitmapUrl, final int post) {
		// This placeholder is what getMergedCover shows on this pass; the real cover arrives later
		// through the callback.
		this.bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context,
				"defaultcover2x")).getBitmap();
		Map<String, String> others = new HashMap<String, String>();
		// The server is asked for the cover by its URL, sent under the key "id".
		others.put("id", bitmapUrl);
		IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(),
				"fs_mobile_main", "get_report_cover", others, new Callback<String>() {

					@Override
					public void load(String data) {
						if (bitmap != null) {
							bitmap = null;
						}

						byte[] bitmapArray;
						bitmapArray = Base64.decode(data, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length,
								bitMapOptions);
						// getView tags each cover view with its "image" value, so this finds the
						// cell still showing this URL, or nothing if that cell was recycled for
						// another item.
						ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
						if (cover != null) {
							cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
						}
						IFCacheManager tmp = new IFCacheManager(context);
						// Caches the raw base64 reply with the node id and URL so that later
						// getBitmap calls can decode it without the network.
						tmp.insert4Table("cover_table",
								loadContentValues(nodeid, bitmapUrl, data));
						tmp.closeDB();
					}

					// On failure the placeholder stays and nothing is cached, so the next getView
					// for this item asks the server again.
					@Override
					public void loadFail() {
					}
				});
	}

	/**
	 * Same fetch as getAndInsertCover, but the cache already holds an older cover for this node,
	 * so the row is updated rather than inserted.
	 */
	protected void getAndUpdateCover(final String nodeid, final String bitmapUrl, final int post) {
		this.bitmap = ((BitmapDrawable) IFResourceUtil.getDrawableById(context,
				"defaultcover2x")).getBitmap();
		Map<String, String> others = new HashMap<String, String>();
		others.put("id", bitmapUrl);
		IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(context).getServerUrl(),
				"fs_mobile_main", "get_report_cover", others, new Callback<String>() {

					@Override
					public void load(String data) {
						if (bitmap != null) {
							bitmap = null;
						}
						byte[] bitmapArray;
						bitmapArray = Base64.decode(data, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length,
								bitMapOptions);
						ImageView cover = (ImageView) gridview.findViewWithTag(bitmapUrl);
						if (cover != null) {
							cover.setImageBitmap(getMergedCoverAsync(bitmap, post));
						}
						IFCacheManager tmp = new IFCacheManager(context);
						tmp.update4Table("cover_table",
								loadContentValues(nodeid, bitmapUrl, data));
						tmp.closeDB();
					}

					@Override
					public void loadFail() {
					}
				});
	}

	/**
	 * Row layout of cover_table as getBitmap reads it back: id, url and base64 image.
	 */
	protected ContentValues loadContentValues(String id, String url, String image) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("url", url);
		cv.put("image", image);
		return cv;
	}

	/**
	 * Keeps the cell's image and title views in the convertView tag so recycled cells skip the
	 * lookups.
	 */
	protected static final class ViewHolder {
		public CircleImageView image;
		public TextView title;
	}
}
