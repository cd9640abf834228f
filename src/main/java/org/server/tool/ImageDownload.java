/*
 * Caches remote images as files in a temp folder under the app's data directory, naming each file
 * after the last path segment of its URL. The three-argument constructor first looks for a cached
 * file with that name. On a hit it decodes the file as stored, since it already holds the sampled
 * bitmap, and refreshes its modification time. Otherwise it downloads the bytes over HTTP GET,
 * decodes them with the given sample size and writes the
 * bitmap back as a JPEG. The decoded image is kept in the bitmap field, which both findFile and
 * Download set and getBitmap returns.
 */
package org.server.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownload {

	private boolean flag;
	private Context context;
	private String uri;
	private String path;
	private String fileName;
	private int size;
	private Long mTimeDiff = 2592000L;
	Bitmap bitmap;
	public ImageDownload(Context context){
		this.context=context;
		// The trailing separator lets findFile and fileName append a bare file name directly to
		// path.
		this.path = getPath() + File.separator + "temp"+File.separator;
	}
	public ImageDownload(Context context, String uri,int size) {
		this.uri = uri;
		this.context = context;
		this.size = size;
		
		this.path = getPath() + File.separator + "temp"+File.separator;
		// A URI ending in /img/a.jpg gives path + "a.jpg", the same name findFile compares
		// against.
		this.fileName = path + uri.substring(uri.lastIndexOf("/") + 1);
		// Path and fileName must be set before this call, because findFile reads both.
		flag = findFile(uri, size);
		if (flag != true) {
			// Download and save happen only when no cached copy exists, so a hit costs no network
			// traffic.
			Download(uri);
			saveFile(bitmap, fileName);
		}
	}

	/**
	 * 判断if file's exist
	 * 
	 * @param uri
	 * @return
	 */
	public boolean findFile(String uri, int size) {

		// listFiles returns null when the temp folder does not exist yet, so a first run falls
		// through to false.
		File[] f = new File(path).listFiles();
		String aa = uri.substring(uri.lastIndexOf("/") + 1);
		if (f != null)
			for (int i = 0; i < f.length; i++) {
				if (aa.equals(f[i].getName())) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The cached file was saved from the already sampled bitmap, so it is
					// decoded without further reduction.
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFile(path + f[i].getName(),
							options);
					setBitmap(bitmap);
					//同步修改图片的时间
					updateFileTime(fileName);
					System.out.println(aa + " is be found!");
					return true;
				}
			}
		return false;
	}

	/**
	 * get the application's data directory
	 * 
	 * @return
	 */
	public String getPath() {
		String mpath = null;
		try {
			// On NameNotFoundException the exception is printed and null is returned.
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			mpath = appinfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mpath;
	}

	/**
	 * Any exception is printed and swallowed, so bitmap keeps its previous value and saveFile then
	 * writes nothing for a null bitmap.
	 */
	public void Download(String uri) {
		try {
			byte[] data = getImage(uri);
			if (data != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = size;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
				setBitmap(bitmap);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public InputStream getImageStream(String path) throws Exception {
		System.out.println("正在下载：" + fileName);

		// Only spaces are escaped; every other character of the URL is passed through unchanged.
		String s = path.replace(" ", "%20");
		URL url = new URL(s);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {

			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	public byte[] getImage(String path) throws Exception {
		byte[] bs;
		System.out.println("正在下载：" + fileName);

		String s = path.replace(" ", "%20");
		URL url = new URL(s);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = null;
		try {
			inStream = conn.getInputStream();
			// Only a 200 response is read into bytes; any other status yields null, which Download
			// skips.
			if (conn.getResponseCode() == 200) {
				bs = readStream(inStream);
			} else {
				System.out.println("图片下载失败:" + fileName);
				bs = null;
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
			conn.disconnect();
		}
		return bs;
	}

	/**
	 * Copies the stream in 1024-byte chunks until end of stream, then closes both streams.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 * @param fileName
	 */
	public void saveFile(Bitmap bm, String fileName) {
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			// mkdir creates only the final temp level, relying on the data directory already
			// existing.
			dirFile.mkdir();
		}
		if (bm != null) {
			File myCaptureFile = new File(fileName);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(
						myCaptureFile));
				// The image is always re-encoded as JPEG at quality 80, whatever its original
				// format, while the file keeps the URL's name and extension.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				System.out.println("图片保存成功:" + fileName);
			} catch (FileNotFoundException e) {
				System.out.println("图片保存失败:" + fileName);
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("图片保存失败:" + fileName);
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}
	
	/**
	 * 修改文件的最后修改时间
	 * @param fileName
	 */
	private void updateFileTime(String fileName) {  
	      File file = new File(fileName);  
	      long newModifiedTime = System.currentTimeMillis();  
	      file.setLastModified(newModifiedTime);  
	      
	  }
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
