/*
 * Loads images by name into ImageViews through a process-wide singleton. It tries an in-memory
 * soft-reference cache first, then a file in app storage, then a download, and it saves downloaded
 * images to storage for later runs. loadBitmap is the entry point: it records which name each view
 * last asked for, shows the placeholder and hands the work to one of two five-thread pools. Worker
 * threads post the result through a Handler back to the calling thread, where it is applied only
 * if the view still wants that name. setContext must be called before any job reaches storage.
 */
package net.dorlevex.basketapp.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum BitmapManager 
{	
	INSTANCE;

	/**
	 * Needed for the storage directories in downloadBitmap and savebitmap; with no context set,
	 * those calls throw inside their catch blocks and the image falls back to the placeholder.
	 */
	private Context context;
	private Bitmap placeholder;
	/**
	 * Holds the latest image name requested for each view, so a view that has been given another
	 * name can ignore a late result.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new HashMap<ImageView, String>());
	private OkHttpClient client = new OkHttpClient();
	final String responceTags = "BitmapManager";
	/**
	 * When true, a cache hit is drawn at once on the calling thread instead of going through
	 * cache_pool.
	 */
	public boolean contextMenu = false;
	private String filepath = "appbasket/";
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a key
	 * that is present can still give null. Every access locks on the map itself.
	 */
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * ExecutorService.
	 */
	private final ExecutorService pool;
	/**
	 * A separate pool for cache lookups, so they do not queue behind downloads submitted to pool.
	 */
	private final ExecutorService cache_pool;

	BitmapManager() 
	{
		pool = Executors.newFixedThreadPool(5);
		cache_pool = Executors.newFixedThreadPool(5);
		clear();
	}

	public void clear() 
	{
		imageViews.clear();
		synchronized (cache)
		{
			cache.clear();
		}
		Log.v("BitmapManager", "Cache Size1 : "+String.valueOf(cache.size()));
		Log.v("BitmapManager", "ImageView Size1 : "+String.valueOf(imageViews.size()));
	}


	
	public void setPlaceholder(Bitmap bmp) 
	{
		placeholder = bmp;
	}
	
	public void setContext(Context con)
	{
		context = con;
	}
	
	public Bitmap getBitmapFromCache(String image_name) 
	{
		synchronized (cache)
		{
			// Returns null both for an unknown name and for an entry whose bitmap has been
			// reclaimed.
			if (cache.containsKey(image_name))
				return cache.get(image_name).get();
		}
		return null;
	}

	private void cachePut(String image_name, Bitmap bitmap)
	{
		synchronized (cache)
		{
			cache.put(image_name, new SoftReference<Bitmap>(bitmap));
		}
	}

	@SuppressLint("HandlerLeak")
	public void queueJob(final String image_name, final ImageView imageView) 
	{
		/* Create handler in UI thread. */
		final Handler handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// The tag check drops results for a view that has since been given a different
				// name; a null result shows the placeholder.
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(image_name)) 
				{
					if (msg.obj != null) 
					{
						imageView.setImageBitmap((Bitmap) msg.obj);		
						
					} else {
						imageView.setImageBitmap(placeholder);
					}
				}
			}
		};
		pool.submit(new Runnable() 
		{
			@Override
			public void run() {
				// Runs on a pool thread; downloadBitmap returns null on any failure.
				Bitmap bmp = downloadBitmap(image_name);
				Message message = Message.obtain();
				message.obj = bmp;
				handler.sendMessage(message);
			}
		});
	}
	
	public void CachequeueJob(final String image_name, final ImageView imageView) 
	{
		/* Create handler in UI thread. */
		final Handler handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(image_name)) 
				{
					if (msg.obj != null) 
					{
						imageView.setImageBitmap((Bitmap) msg.obj);		
						
					} else {
						imageView.setImageBitmap(placeholder);
					}
				}
			}
		};
		cache_pool.submit(new Runnable() 
		{
			@Override
			public void run() {
				// Reads the cache again here, so if the bitmap was reclaimed after loadBitmap's
				// check, the handler shows the placeholder.
				Bitmap bmp = getBitmapFromCache(image_name);
				Message message = Message.obtain();
				message.obj = bmp;
				handler.sendMessage(message);
			}
		});
	}

	public void loadBitmap(String image_name, ImageView imageView) 
	{
		// Null, empty and "exticons.png" names hide the view instead of loading anything;
		// downloadBitmap also refuses "exticons.png".
		if(image_name != null && !image_name.toString().equalsIgnoreCase("") && !image_name.toString().equalsIgnoreCase("exticons.png") && !image_name.isEmpty())
		{
			imageViews.put(imageView, image_name);
			Bitmap bitmap = getBitmapFromCache(image_name);
			if (bitmap != null) 
			{				
				if(contextMenu)
				{
					imageView.setVisibility(View.VISIBLE);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(bitmap);
				}
				else
				{
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(placeholder);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					CachequeueJob(image_name, imageView);
				}
			} else {
				
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(placeholder);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// On a cache miss the placeholder stays until queueJob's handler swaps in the
				// loaded image.
				queueJob(image_name, imageView);
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses external storage when it is mounted writable and the app's private directory otherwise,
	 * and downloads only when the file is missing there. For the name "a.png" the file sits under
	 * appbasket/ plus defineList.ImageLocation, and the URL is defineList.IMAGE_BASE_URL +
	 * ImageLocation + "/a.png". Any exception returns null.
	 */
	private Bitmap downloadBitmap(String image_name)
	{
		Bitmap bitmap;
		try
		{			
			if(image_name.toString() == "")
			{
				return bitmap = null;
			}
			else if(image_name.equalsIgnoreCase("exticons.png"))
			{
				return bitmap = null;
			}
			else if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) 
	        {							
				    String fullPathExternal = filepath+defineList.ImageLocation+"/";
					File ExternalFile = new File(context.getExternalFilesDir(fullPathExternal), image_name);
					if(ExternalFile.exists())
					{
						FileInputStream fis = new FileInputStream(ExternalFile);
						try
						{
							DataInputStream in = new DataInputStream(fis);
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							fis.close();
						}
						cachePut(image_name, bitmap);
					}
					else
					{
						String ImageUrl = defineList.IMAGE_BASE_URL + defineList.ImageLocation+"/"+image_name;
						HttpURLConnection con = client.open(new URL(ImageUrl));
						InputStream in = null;
						try
						{
							in = con.getInputStream();
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null)
								in.close();
							con.disconnect();
						}
						// Only a decoded image is written to storage and cached, so a failed
						// download is tried again on the next request for that name.
						if(bitmap == null)
						{
							bitmap = null;
						} else {
							savebitmap(image_name,bitmap);
							cachePut(image_name, bitmap);
						}
					}
	        }
			else 
			{
					ContextWrapper cw = new ContextWrapper(context);
					File directory = cw.getDir(filepath+defineList.ImageLocation+"/", context.MODE_PRIVATE);
					File InternalFile = new File(directory, image_name);
					if(InternalFile.exists())
					{
						FileInputStream fis = new FileInputStream(InternalFile);
						try
						{
							DataInputStream in = new DataInputStream(fis);
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							fis.close();
						}
						cachePut(image_name, bitmap);
					}
					else
					{
						String ImageUrl = defineList.IMAGE_BASE_URL + defineList.ImageLocation+"/"+image_name;
						HttpURLConnection con = client.open(new URL(ImageUrl));
						InputStream in = null;
						try
						{
							in = con.getInputStream();
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null)
								in.close();
							con.disconnect();
						}
						if(bitmap == null)
						{
							bitmap = null;
						} else {
							savebitmap(image_name,bitmap);
							cachePut(image_name, bitmap);
						}
					}					
			}		    					
		} catch (Exception e) 
		{
			Log.i("Bitmapmanager", "Error in 183 : "+e.getMessage());
			return bitmap = null;
		}
		return bitmap;
	}
	
	 /**
	  * Writes the bitmap as PNG to the same place downloadBitmap reads, choosing external or
	  * private storage by the current mount state; failures are only logged. PNG is lossless, so
	  * the quality value 100 has no effect.
	  */
	 public void savebitmap(String image_name,Bitmap bitmap)
	 {
         if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) 
         {
			try
			{
				String fullPathExternal = filepath+defineList.ImageLocation+"/";
				File ExternalFile = new File(context.getExternalFilesDir(fullPathExternal), image_name);
				FileOutputStream fos = new FileOutputStream(ExternalFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		        fos.flush();
		        fos.close();
			}
			catch(Exception ex)
			{
				Log.i("Bitmapmanager","error in 169 : "+ex.getMessage());
			}
         }
         else 
		{
			 try
			    {
				  	ContextWrapper cw = new ContextWrapper(context);
					File directory = cw.getDir(filepath+defineList.ImageLocation+"/", context.MODE_PRIVATE);
					File InternalFile = new File(directory, image_name);
					FileOutputStream fos = new FileOutputStream(InternalFile);
			        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			        fos.flush();
			        fos.close();
			    }
			    catch (Exception e) 
			    {
			    	Log.i("Bitmapmanager","Error in 183 : "+e.getMessage());
			    }
		}
	 }

	 private static boolean isExternalStorageReadOnly() 
	 {
	        String extStorageState = Environment.getExternalStorageState();
	        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	            return true;
	        }
	        return false;
	 }
	 	private static boolean isExternalStorageAvailable() 
	 	{
	        String extStorageState = Environment.getExternalStorageState();
	        // Only MEDIA_MOUNTED counts as available; any other state sends reads and writes to
	        // private storage.
	        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	            return true;
	        }
	        return false;
	 	}
}
