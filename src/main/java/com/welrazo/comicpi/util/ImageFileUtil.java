/*
 * Loads, scales, crops and saves bitmaps, reads small internal files and picks storage directories
 * for the app. The two sized decoders first read only the image bounds and derive a sample size
 * from the requested size. They then decode the stream as RGB_565; on errors the trace is printed
 * and the bitmap may be null. saveAvatar ties these together: it writes a bitmap to the file from
 * getCacheFile and records that path in the logged-in user's database row.
 */
package com.welrazo.comicpi.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.manager.AccountManager;
import com.welrazo.comicpi.models.User;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil
{
	private static final String className = ImageFileUtil.class.getSimpleName();

	/**
	 * 返回特定文件名的缓存文件（不为null，但文件不一定存在）。
	 */
	public static File getCacheFile(final String input, final boolean encoded)
	{
		// With encoded set, the name becomes its MD5 hex string, so any input, such as a URL,
		// turns into a 32-character name with no path separators. The folder is the external files
		// "Cache" directory when storage is mounted, otherwise the internal cache.
		String fileName = input;
		if (encoded)
		{
			fileName = Md5Util.md5(fileName);
		}
		File cacheFile;
		if (App.getInstance().isExternalStorageMounted())
		{
			cacheFile = new File(App.getInstance().getExternalFilesDir("Cache"),
					fileName);
		}
		else
		{
			cacheFile = new File(App.getInstance().getCacheDir(), fileName);
		}
		return cacheFile;
	}

	/**
	 * Load an image specified by the given path
	 * <p>
	 * 如源图片的宽度超过给定宽度，会按比例缩小
	 * </p>
	 * 
	 * @param pathName
	 *            图片的完整pathName
	 * @param reqWidth
	 *            要求的宽度
	 * @param reqHeight
	 *            要求的高度
	 * 
	 * @return decoded bitmap
	 */
	public static Bitmap decodeSampledFile(String pathName, int reqWidth,
			int reqHeight)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and loads no
		// pixels.
		BitmapFactory.decodeFile(pathName, options);

		final int srcWidth = options.outWidth;
		final int srcHeight = options.outHeight;

		// 按比例计算缩放值
		int inSampleSize = srcWidth / reqWidth > srcHeight / reqHeight ? srcWidth
				/ reqWidth
				: srcHeight / reqHeight;
		// The larger integer ratio wins, e.g. 1000x3000 with 500x500 requested gives ratios 2 and
		// 6, so sample size 6. Ratios below 1 are raised to 1, so small images are never enlarged.
		inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;
		options.inSampleSize = inSampleSize;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		// The streams are closed in finally whether or not decoding worked; a failed open or
		// decode leaves the result null.
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		try
		{
			fis = new FileInputStream(pathName);
			bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis, null, options);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Load an image specified by the given path
	 * <p>
	 * 如源图片的宽度或高度超过给定值则居中截取
	 * </p>
	 * 
	 * @param pathName
	 *            图片的完整pathName
	 * @param reqWidth
	 *            要求的宽度
	 * @param reqHeight
	 *            要求的高度
	 * 
	 * @return decoded bitmap
	 */
	public static Bitmap decodeCroppedFile(String pathName, int reqWidth, int reqHeight)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		final int srcWidth = options.outWidth;
		final int srcHeight = options.outHeight;

		// 按比例计算缩放值
		int widthRatio = (int) ((srcWidth * 1.0) / reqWidth);
		int heightRatio = (int) ((srcHeight * 1.0) / reqHeight);
		// Here the smaller ratio is used, so the decoded image stays at least as large as
		// requested and can be center-cropped. E.g. 4000x3000 with 1000x500 requested gives ratios
		// 4 and 6, so sample size 4, about 1000x750.
		int inSampleSize = widthRatio <= heightRatio ? widthRatio : heightRatio;
		options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		Bitmap bitmap = null;

		try
		{
			fis = new FileInputStream(pathName);
			bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis, null, options);
			int left = 0;
			int top = 0;
			// A null decode makes getWidth throw, and the catch then returns null.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			boolean needCrop = false;
			// Each axis larger than requested is trimmed equally on both sides. In the example the
			// width of 1000 needs no crop, and the height of 750 gives top (750-500)/2 = 125,
			// keeping rows 125 to 624.
			if (width > reqWidth)
			{
				needCrop = true;
				left = (int) (1 * (width - reqWidth) / 2.0);
			}
			if (height > reqHeight)
			{
				needCrop = true;
				top = (int) (1 * (height - reqHeight) / 2.0);
			}
			if (needCrop)
			{
				bitmap = Bitmap.createBitmap(bitmap, left, top, Math.min(width, reqWidth),
						Math.min(height, reqHeight));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Decodes at full size with default options; a missing file prints its trace and returns null.
	 */
	public static Bitmap decodeFile(File f)
	{
		Bitmap bitmap = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try
		{
			fis = new FileInputStream(f);
			bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Writes JPEG at quality 100, replacing any existing file. It returns false only when the file
	 * cannot be opened.
	 */
	public static boolean saveBitmap(Bitmap bmp, File file)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * 从应用的内部文件中读取文件内容（UTF-8格式）
	 * 
	 * @param name
	 *            文件的shortName
	 * @return 文件内容String或null（当文件不存在或出错）
	 */
	public static String readInternalFile(String name)
	{
		String content = null;
		// Returns null for a null or empty name, a missing file or a read error. The name is
		// looked up in the app's private files directory.
		if (!AppUtils.isNullOrEmpty(name))
		{
			FileInputStream fis = null;
			try
			{
				fis = App.getInstance().openFileInput(name);
				byte[] buff = new byte[16];
				// 先收集全部字节再统一解码，避免多字节字符被截断
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int length = 0;
				while ((length = fis.read(buff)) != -1)
				{
					bytes.write(buff, 0, length);
				}
				content = bytes.toString();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return content;
	}

	/**
	 * 判断外部存储是否可用（可读可写）
	 */
	public static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		// Mounted means readable and writable; read-only media count only for
		// isExternalStorageAvailable.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * 判断外部存储是否可用（至少可读）
	 */
	public static boolean isExternalStorageAvailable()
	{
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * 返回公共下载目录下的子目录（不存在时创建）
	 */
	public static File getPublicDownloadDir(String userId)
	{
		// The File is returned whether mkdirs created it, found it already present, or failed.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), userId);
		dir.mkdirs();
		return dir;
	}
	
	public static File getDownloadDir(Context context,String userId)
	{
		// Same layout as getPublicDownloadDir, but under this app's own external files Downloads
		// folder.
		File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), userId);
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * 返回兼容旧版本的外部cache目录，外部存储不可用时返回内部cache目录
	 */
	public static File getExternalCacheDir()
	{
		
		File path;
		if (App.getInstance().isExternalStorageMounted())
		{
			// Before FROYO there is no Context.getExternalCacheDir, so the
			// Android/data/<package>/cache path is built by hand under the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				path = App.getInstance().getExternalCacheDir();
			}
			else
			{
				final String cacheDir = "/Android/data/"
						+ App.getInstance().getPackageName()
						+ "/cache/";
				path = new File(Environment
						.getExternalStorageDirectory().getPath()
						+ cacheDir);
			}
		}
		else
		{
			path = App.getInstance().getCacheDir();
		}
		
		return path;
	}
	
	
	public static void saveAvatar(Context context, final String data, Bitmap sendAvatar, boolean isEncoded) {
		// Nothing is saved without a bitmap or a logged-in user. The cache file name comes from
		// data, hashed when isEncoded is true.
		if (sendAvatar != null) {
			User user = AccountManager.getLoginAccount(); 
			if(user != null)
			{
				File file = ImageFileUtil.getCacheFile(data, isEncoded);
				if(file!= null)
				{
					ImageFileUtil.saveBitmap(sendAvatar, file);
					ContentValues cv = new ContentValues();
					cv.put("user_file_avatar", file.getAbsolutePath());
					// The user's row, matched by user_id, gets the file's absolute path in
					// user_file_avatar.
					ExhibitionDao.updateWhere(context, cv, "user", "user_id=?", new String[] { String.valueOf(user.userId) });
				}
				
			}
			
		}
	}
}
