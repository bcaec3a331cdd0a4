/*
 * Loads preview bitmaps of color profiles into ImageViews, keeping them in a memory cache and as
 * JPEG files in a cache folder. DisplayImage shows a cached bitmap whose size matches the view;
 * otherwise it tags the view, queues a request and shows a placeholder. One background
 * PhotosLoader thread waits on the queue's list, which is also the lock for all queue access. For
 * each request getBitmap tries memory, then the file, then renders through the renderer. The
 * result is cached and posted to the UI thread only if the view's tag still names that profile.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class ImageLoader {
	
	private static final String TAG = "ImageLoader";
	
    private Context context;
    
    /**
     * Memory cache keyed by prefName; an entry is only used when its size equals the target view's
     * size.
     */
    LruMemoryCache cache = null;
    private static final String THEME_CACHE_DIR_OLD      = "ThemeCache";
    private static final String THEME_CACHE_DIR          = ".ThemeCache";
    private String storageDir = null;
    
    private static final String IMAGE_LOADER_PREF_NAME = "IMAGE_LOADER_PREF_NAME";
    private static final String IMAGE_LOADER_VERSION_STRING = "IMAGE_LOADER_VERSION_STRING";
    /**
     * Compared with the stored value at construction; prefs default to 0, so a first run and any
     * raise of this number wipe memory and file caches.
     */
    private static final int IMAGE_LOADER_VERSION = 3;
    /**
     * Name of the live-settings profile: it renders from default SharedPreferences, and this class
     * never puts its bitmap into either cache.
     */
    public static final String CURRENT = "Current";
    
    /**
     * Set by createCacheDir to the external folder or, as a fallback, the app's internal cache
     * folder.
     */
    private File cacheDir;
    PhotosQueue photosQueue=new PhotosQueue();
    /**
     * Started lazily by queuePhoto, once, while its state is still NEW.
     */
    PhotosLoader photoLoaderThread=new PhotosLoader();
    private boolean mIsPro;
    private JokoRenderer jokoRenderer;
    
    public ImageLoader(Context c, JokoRenderer renderer) {
        this.context = c;
        cache = new LruMemoryCache(c);
        this.mIsPro = Util.isPro(c);
        this.storageDir = Util.getStorageDir(this.context);
        this.jokoRenderer = renderer;
        
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        // Must run before the version check, because clearEverything lists cacheDir and would
        // throw on null.
        createCacheDir();
        
        // cache versioning
        SharedPreferences imageLoaderPrefs = c.getSharedPreferences(IMAGE_LOADER_PREF_NAME, Context.MODE_PRIVATE);
        int prevVer = imageLoaderPrefs.getInt(IMAGE_LOADER_VERSION_STRING, 0);
        Logger.i(TAG, "Versions: prevVer " + prevVer + ", IMAGE_LOADER_VERSION " + IMAGE_LOADER_VERSION);
        // The new version is committed synchronously before clearing, so an interrupted clear is
        // not repeated on the next start.
        if ( prevVer < IMAGE_LOADER_VERSION ) {
        	Logger.i(TAG, "Versions: old version, clearing");
        	imageLoaderPrefs.edit()
        		.putInt(IMAGE_LOADER_VERSION_STRING, IMAGE_LOADER_VERSION)
        		.commit();
			clearEverything();
        }
    }
    
    public void destroyPixelBuffer() {
    	if ( jokoRenderer != null )
    		jokoRenderer.destroyPixelBuffer();
    }
    
    private void createCacheDir() {
        try {
        	// Only with mounted external storage is the path <external
        	// root>/<storageDir>/.ThemeCache built; the old ThemeCache folder is only checked and
        	// logged.
        	if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
        		String cacheDirString = android.os.Environment.getExternalStorageDirectory() + File.separator + this.storageDir + File.separator + THEME_CACHE_DIR;
        		String cacheDirOldString = android.os.Environment.getExternalStorageDirectory() + File.separator + this.storageDir + File.separator + THEME_CACHE_DIR_OLD;
        		Logger.i(TAG, "cacheDirString " + cacheDirString);
        		Logger.i(TAG, "cacheDirOldString " + cacheDirOldString);
        		this.cacheDir = new File(cacheDirString);
        		File oldCacheDir = new File(cacheDirOldString);

        		Logger.i(TAG, "cacheDir " + this.cacheDir.exists());
        		Logger.i(TAG, "oldCacheDir " + oldCacheDir.exists());
        		
        		if (!oldCacheDir.exists())
        			this.cacheDir.mkdirs();
        		
        		if ( !cacheDir.exists() )
        			this.cacheDir.mkdirs();
        	}
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
        // Fallback when storage is unmounted, mkdirs failed or an exception was thrown.
        if( this.cacheDir == null || !this.cacheDir.exists() ) { 
        	this.cacheDir = this.context.getCacheDir();
        }
    }
    
    /**
     * Touches views, so it runs on the UI thread; text2 must be non-null while textView may be
     * null, and a null cp or one named Current becomes a fresh Current profile.
     */
    public void DisplayImage(ColorProfile2 cp, Activity activity, ImageView imageView, TextView textView, TextView text2) {
    	Logger.i(TAG, "IMG DisplayImage");
    	if ( cp == null || CURRENT.equals(cp.name)  ) {
    		cp = new ColorProfile2(CURRENT, CURRENT);
    		text2.setVisibility(View.VISIBLE);
    		if ( !this.mIsPro )
    			text2.setText("Tap to save (PRO)");
    	} else {
    		text2.setVisibility(View.GONE);
    	}
    	String displayName = cp.name;
    	String prefName = cp.prefName;
        if ( textView != null )
        	textView.setText(displayName);
        
        boolean success = false;
        
        Bitmap bm = cache.get(prefName);
        
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        
        Logger.i(TAG, "IMG   iv w : " + w);
    	Logger.i(TAG, "IMG   iv h : " + h);
    	
        if ( bm != null ) {
        	Logger.i(TAG, "IMG   cache bm w : " + bm.getWidth());
        	Logger.i(TAG, "IMG   cache bm h : " + bm.getHeight());
            // Exact size match only: a 300x200 cached bitmap for a view now 320x200 is evicted
            // from memory and file, then reloaded.
            if ( ( bm.getWidth() == w && bm.getHeight() == h ) ) {
            	if (!bm.isRecycled())
            		imageView.setImageBitmap(bm);
            	success = true;
            } else {
    			this.clearCache(prefName);
    		}
        }

        // An unlaid-out view reports width 0, so the request is queued; getBitmap then returns
        // null and the loader retries.
        if ( !success ) {
            // The tag is set before queueing, and the placeholder after. The loader compares the
            // tag with prefName before displaying, so a view reused for another profile ignores
            // stale results.
            imageView.setTag(prefName);
        	queuePhoto(cp, activity, imageView, textView); //Queue imageView to load
            imageView.setImageResource(R.drawable.no_image);
        }
    }
        
    /**
     * Removes any pending tasks for this view, appends the new one with timesAdded 1 and wakes the
     * loader under the list lock. A terminated loader, after shutdown, is not restarted, since its
     * state is no longer NEW.
     */
    private void queuePhoto(ColorProfile2 cp, Activity activity, ImageView imageView, TextView textView)
    {
        //This ImageView might have been used for other images, so we clear 
        //the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p=new PhotoToLoad(cp, imageView, textView);
        synchronized(photosQueue.photosToLoad){
            photosQueue.photosToLoad.add(p);
            p.timesAdded+=1;
            photosQueue.photosToLoad.notifyAll();
        }
        
        //start thread if it's not started yet
        if(photoLoaderThread.getState()==Thread.State.NEW)
            photoLoaderThread.start();
    }
    
    /**
     * Shared by getBitmap, clearFile and clearCache, so all agree on <cacheDir>/<prefName>.jpg.
     */
    private File getFileFromPrefName(String prefName) {
    	// cached preview file for this pref name
		return new File(this.cacheDir, prefName + ".jpg");
    }
    
    /**
     * Runs on the loader thread and returns null only for a zero dimension; a file or cached
     * bitmap of the wrong size is deleted before rendering.
     */
    private Bitmap getBitmap(ColorProfile2 cp, int w, int h) {
    	Logger.i(TAG, "IMG getBitmap");
    	Bitmap bm = null;
    	
    	Logger.i(TAG, "IMG   iv w : " + w);
    	Logger.i(TAG, "IMG   iv h : " + h);
        if ( w == 0 || h == 0 ) {
        	Logger.w(TAG, "IMG   imageview dimen == 0, returning!");
        	return null;
        }
                
        String prefName = cp.prefName;
        
        bm = cache.get(prefName);
        if ( bm != null ) {
    	    Logger.i(TAG, "IMG   cache bm w : " + bm.getWidth());
    	    Logger.i(TAG, "IMG   cache bm h : " + bm.getHeight());
    	    if ( bm.getWidth() == w && bm.getHeight() == h ) {
    	    	// bm is good and can be used
    	    	Logger.i(TAG, "IMG   using bitmap from cache");
    		    return bm;
    	    } else {
    	    	this.clearCache(prefName);
    	    }
        }
        Logger.i(TAG, "IMG    couldn't get file from cache, checking dir... ");
        File f = getFileFromPrefName(prefName);
        Logger.i(TAG, "IMG     f " + f.getName());
		// A missing file yields null here, because FileNotFoundException is an IOException.
		bm = decodeFile(f, w, h);
		if ( bm != null ) {
    	    Logger.i(TAG, "IMG   decodeFile bm w : " + bm.getWidth());
    	    Logger.i(TAG, "IMG   decodeFile bm h : " + bm.getHeight());
    	    // A file saved at 400x300 for a 200x150 view decodes with scale 2 to 200x150 and is
    	    // reused; for a 300x200 view it stays 400x300 and is deleted.
    	    if ( bm.getWidth() == w && bm.getHeight() == h ) {
    	    	// bm is good and can be used
    	    	Logger.i(TAG, "IMG   using bitmap from file");
    		    return bm;
    	    } else {
    	    	this.clearCache(prefName);
    	    	this.clearFile(prefName);
    	    }
		}
		Logger.i(TAG, "IMG    couldn't decode file, generating... ");
		
        // still not loaded, actual rendering needed
        	
        Logger.i(TAG, "IMG       " + f.getAbsolutePath());

        // Other profiles read the SharedPreferences file named by their prefName.
        final boolean isCurrent = CURRENT.equals(prefName);
        
        final SharedPreferences previewPrefs;
        if ( !isCurrent )
        	previewPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        else
        	previewPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        Logger.d("PixelBuffer", "IMG   ImageLoader->renderTo");
        Logger.d("PixelBuffer", "IMG     w " + w);
        Logger.d("PixelBuffer", "IMG     h " + h);        
        
        // The result is dereferenced below, so a null from renderTo throws NullPointerException,
        // which the loader's RuntimeException handler catches.
        bm = this.jokoRenderer.renderTo(previewPrefs, w, h, cp.name, true);
        
        Logger.i(TAG, "IMG   gen bm w : " + bm.getWidth());
	    Logger.i(TAG, "IMG   gen bm h : " + bm.getHeight());
        
	    // save the generated image to the cache dir
	    if ( !isCurrent ) {
	    	// we want to cache temp preview
	    		
    		try {
    			OutputStream os = new FileOutputStream(f);
    			// A save failure is only logged; the rendered bitmap is still returned and cached
    			// in memory.
    			boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
    			os.close();
    			
    			Logger.i(TAG, "IMG   saved gen to file? " + saved);
    			Logger.i(TAG, "IMG    f exists? " + f.exists());
    			
    		} catch (Exception e) {
    			Logger.e(TAG, "IMG   Couldn't save gen to file", e);
    		}
	    }

	    Logger.i(TAG, "IMG   using bitmap from gen");
		return bm;
    }

    /**
     * Reads only the bounds first, then decodes with a power-of-two inSampleSize. Halving stops
     * once either side would fall below the target: 1600x1200 for 400x300 gives 800x600 then
     * 400x300, scale 4. An unreadable file reports -1 bounds, so scale stays 1 and the decode
     * returns null.
     */
    private Bitmap decodeFile(File f, int w, int h){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null ,o);
            }
             
            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_WIDTH=w;
            final int REQUIRED_HEIGHT=h;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                if(width_tmp/2 < REQUIRED_WIDTH || height_tmp/2 < REQUIRED_HEIGHT)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
             
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {}
        return null;
    }
    
    //Task for the queue
    private class PhotoToLoad {
        /**
         * Set to 1 by queuePhoto and raised on each retry; the loader re-adds a null result only
         * while it is below 20, giving 20 attempts with 19 sleeps of 100 ms.
         */
        public int timesAdded = 0;
    	public ImageView imageView;
        public TextView textView;
        public ColorProfile2 cp;
        public PhotoToLoad(ColorProfile2 c, ImageView i, TextView tv){
        	imageView=i;
        	textView = tv;
            cp = c;
        }
    }
    
    /**
     * The LinkedList is both the lock for every read and write of the queue and the monitor the
     * loader waits on.
     */
    class PhotosQueue {
    	private LinkedList<PhotoToLoad> photosToLoad = new LinkedList<PhotoToLoad>();
    	
    	/**
         * Removes all instances of this ImageView
         */
        public void Clean(ImageView image) {
        	// Matches by reference and removes every pending task for the view; the index advances
        	// only when nothing was removed.
        	synchronized(ImageLoader.this.photosQueue.photosToLoad){
                try {
	            	for ( int j = 0; j < photosToLoad.size(); ) {
	                    if ( photosToLoad.get(j).imageView == image )
	                    	photosToLoad.remove(j);
	                    else
	                        ++j;
	                }
                } catch ( Exception e ) {
                	e.printStackTrace();
                	Logger.e(TAG, "Clean error.");
                }
            }
        }
    }
    
    /**
     * The interrupt ends a waiting loader through InterruptedException, or a busy one at its
     * loop-end check; SystemClock.sleep and a running render are not cut short. Only the memory
     * cache is emptied; files remain.
     */
    public void shutdown() {
        photoLoaderThread.interrupt();
        cache.evictAll();
    }
    
    /**
     * Posted with runOnUiThread, so the view is changed only on the UI thread.
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;
        TextView textView;
        
        public BitmapDisplayer(Bitmap b, ImageView i, TextView tv){
        	bitmap=b;
        	imageView=i;
        	textView = tv;
        }
        public void run() {
            if(bitmap!=null) {
            	setImageBitmapWithFade(imageView, bitmap);
            }
        }
    }
    
    /**
     * Cross-fades for 250 ms from the current drawable. If that is itself a TransitionDrawable,
     * its layer 1, the last target image, becomes the start, so transitions never nest. A recycled
     * bitmap leaves the view unchanged.
     */
    public static void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap) {
    	if (!bitmap.isRecycled()) {
    		Resources resources = imageView.getResources();
	    	BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
	    	Drawable currentDrawable = imageView.getDrawable();
			Logger.i(TAG, "currentDrawable " + currentDrawable);
	    	if ( currentDrawable == null ) {
	    		imageView.setImageDrawable(bitmapDrawable);
	    	} else {
		    	Drawable oldDrawable = currentDrawable;
		    	if ( oldDrawable instanceof TransitionDrawable ) {
					TransitionDrawable oldTransitionDrawable = (TransitionDrawable) oldDrawable;
					oldDrawable = oldTransitionDrawable.getDrawable(1);
				}
	    		
				Drawable arrayDrawable[] = new Drawable[2];
				arrayDrawable[0] = oldDrawable;
				arrayDrawable[1] = bitmapDrawable;
				
				TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
				transitionDrawable.setCrossFadeEnabled(true);
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(250);
	    	}
    	}
    }
    
    class PhotosLoader extends Thread {
        public void run() {
            try {
                while(true)
                {
                	Logger.w(TAG, "IMG   a photosQueue.photosToLoad.size() " + photosQueue.photosToLoad.size());
                	//thread waits until there are images in the 
                    //queue to be loaded
                    synchronized(photosQueue.photosToLoad) {
                        // A single if is enough, because the size is checked again under the lock
                        // before removal.
                        if(photosQueue.photosToLoad.size()==0) {
                        	photosQueue.photosToLoad.wait();
                        }
                    }
                    Logger.w(TAG, "IMG   b photosQueue.photosToLoad.size() " + photosQueue.photosToLoad.size());
                    // This size check runs without the lock, so the size is checked again once
                    // the lock is held.
                    if(photosQueue.photosToLoad.size()!=0) {
                        PhotoToLoad photoToLoad;
                        LinkedList<PhotoToLoad> list = photosQueue.photosToLoad;
                        synchronized(list) {
                            if ( list.size() == 0 )
                            	continue;
                        	
                        	// Removes from the head, so requests are served in queue order.
                        	photoToLoad = photosQueue.photosToLoad.removeFirst();
                            
                            Logger.w(TAG, "IMG   c photosQueue.photosToLoad.size() " + photosQueue.photosToLoad.size());
                        }
                        
                        try {
                        // A view reused for a new request is measured now, so its current size is
                        // the size fetched.
                        int w = photoToLoad.imageView.getWidth();
                        int h = photoToLoad.imageView.getHeight();
                        Bitmap bmp = getBitmap(photoToLoad.cp, w, h);
                        final String prefName = photoToLoad.cp.prefName;
                        
                        if ( bmp == null ) {
                        	Logger.w(TAG, "IMG   getBitmap returned null! " + prefName + " timesAdded " + photoToLoad.timesAdded);
                        	if ( photoToLoad.timesAdded < 20 ) {
                        		Logger.w(TAG, "IMG   sleeping for 100 ms...");
                        		SystemClock.sleep(100);
                    			Logger.w(TAG, "IMG     i have awoken");
                        		synchronized(photosQueue.photosToLoad) {
                        			// Re-added without notifyAll; only this thread waits, and it
                        			// sees the list as non-empty on the next pass.
                        			photosQueue.photosToLoad.add(photoToLoad);
                        		}
                        		Logger.w(TAG, "IMG   d photosQueue.photosToLoad.size() " + photosQueue.photosToLoad.size());
                            	photoToLoad.timesAdded += 1;
                        	} else {
                        		Logger.e(TAG, "IMG   couldn't get image, too many times tried.");
                        	}
                        	continue;
                        }
                        // Current is left out so it is rendered again from the live settings each
                        // time.
                        if ( !CURRENT.equals(prefName) && prefName != null ) {
	                        cache.put(prefName, bmp);
                        }

                        Logger.i(TAG, "PhotosLoader");
                        Logger.i(TAG, "  prefName " + prefName);
                        Logger.i(TAG, "  bmp " + bmp);
                        
                        Object tag = photoToLoad.imageView.getTag();
                        Logger.i(TAG, "  tag " + tag);
                        
                        //Don't bother placing bitmap if the ImageView is already being 
                        //used for another request
                        if( tag!=null && ( (String) tag).equals(prefName) ){
                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.textView);
	                        // The view's context must be an Activity, else the cast throws and the
	                        // RuntimeException handler skips this request.
	                        Activity a = (Activity) photoToLoad.imageView.getContext();
	                        a.runOnUiThread(bd);
                        }
                        } catch (RuntimeException e) {
                        	// One failed request must not end the loader for all later ones.
                        	e.printStackTrace();
                        }
                    }
                    // Clears the interrupt flag and is checked once per loop pass.
                    if ( Thread.interrupted() )
                        break;
                }
            } catch (Exception e) {}
        }
    }
    
    /**
     * Empties memory and deletes every entry listed in cacheDir; listFiles returns null when the
     * folder is missing or unreadable.
     */
    public void clearEverything() 
	{
		cache.evictAll();
		
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for(File f : files)
		{
			f.delete();
		}
	}
    
    /**
     * Removes both the file and the memory entry, whereas clearFile removes only the file.
     */
    public void clearCache(String prefName) {
    	Logger.i(TAG, "****** " + prefName);
    	
    	Logger.i(TAG, "cache.containsKey: " + ( cache.get(prefName) != null ));
    	
    	clearFile(prefName);
    	cache.remove(prefName);
    	
    	Logger.i(TAG, "cache.containsKey: " + ( cache.get(prefName) != null ));
	}

	public void clearFile(String prefName) {
    	Logger.i(TAG, "****** " + prefName);
    	File f = getFileFromPrefName(prefName);
    	Logger.i(TAG, "f.exists(): " + f.exists());

		f.delete();
		
		Logger.i(TAG, "f.exists(): " + f.exists());
	}

}
