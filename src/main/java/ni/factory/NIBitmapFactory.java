/*
 * Loads bitmaps from app assets, scales them with BitmapUtils.resize and caches each result keyed
 * by asset path plus X and Y scale. The three getBitmap variants share one list: each scans it for
 * an exact match, and on a miss opens the asset, decodes it at full size as ARGB_8888, resizes it,
 * appends a new entry and returns it. The single instance exists from class load; init must give
 * it a Context before the variants that read assets through it. Entries stay until clear or
 * destroy.
 */
package ni.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ni.engine.NIEngine2D;
import ni.utils.bitmap.BitmapUtils;

public class NIBitmapFactory {
	/**
	 * Searched linearly on every call, so lookup cost grows with the number of distinct
	 * path-and-scale pairs loaded.
	 */
	private ArrayList<FactoryDataHolder> m_bitmapList;
	private static NIBitmapFactory m_instance = new NIBitmapFactory();
	private Context	m_context = null;

	private NIBitmapFactory() {
		m_bitmapList = new ArrayList<FactoryDataHolder>();
	}
	public void init(Context context) {
		m_context = context;
	}
	public static NIBitmapFactory instance() {
		return m_instance;
	}
	
	/**
	 * Uses the caller's AssetManager rather than the one from init, so this variant works before
	 * init is called.
	 */
	public Bitmap getBitmap(AssetManager am, final String assetsName, float zoom) {
		Bitmap bmp = null;
		
		for(int i = 0; i < m_bitmapList.size(); i++) {
			FactoryDataHolder fdh = m_bitmapList.get(i);
			
			if(fdh.m_assetPath.equals(assetsName)) {
				// Scales are compared with exact float equality: 1.5f and 1.5000001f make two
				// separate entries. The returned Bitmap is the same object handed to every caller
				// of that key.
				if(fdh.m_scaleX == zoom && fdh.m_scaleY == zoom) {
					return fdh.m_bitmap;
				}
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		InputStream is;
		try {
			is = am.open(assetsName);
		} catch (IOException ex) {
			// A missing or unreadable asset is only logged and yields null; nothing is cached, so
			// the next call tries again.
			Log.d(NIEngine2D.TAG, "NIBitmapFactory::getBitmap => assetname = " + assetsName);
			return null;
		}
		
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inDither = true;
        // A sample size of 1 decodes every source pixel; any size change comes only from the
        // resize below.
        options.inSampleSize = 1;
        options.inScaled = true;
        
        FactoryDataHolder fdh = new FactoryDataHolder();
        bmp = BitmapFactory.decodeStream(is, null, options);	     
        try {
        	is.close();
        } catch (IOException ex) {
        }
        bmp = BitmapUtils.resize(bmp, zoom);
        fdh.m_assetPath = assetsName;
        fdh.m_bitmap = bmp;
        // Storing the one zoom as both scales lets the two-scale variant find this entry when
        // asked with equal X and Y.
        fdh.m_scaleX = zoom;
        fdh.m_scaleY = zoom;
        m_bitmapList.add(fdh);
        
        return bmp;
	}
	public Bitmap getBitmap(final String assetsName, float zoom) {
		Bitmap bmp = null;
		AssetManager am = m_context.getAssets();
		
		for(int i = 0; i < m_bitmapList.size(); i++) {
			FactoryDataHolder fdh = m_bitmapList.get(i);
			
			if(fdh.m_assetPath.equals(assetsName)) {
				if(fdh.m_scaleX == zoom && fdh.m_scaleY == zoom) {
					Log.d("MovieClip", "Texture trouvée");
					return fdh.m_bitmap;
				}
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		InputStream is;
		try {
			is = am.open(assetsName);
		} catch (IOException ex) {
			Log.d(NIEngine2D.TAG, "NIBitmapFactory::getBitmap => assetname = " + assetsName);
			return null;
		}
		
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inSampleSize = 1;
        options.inScaled = true;
        
        FactoryDataHolder fdh = new FactoryDataHolder();
        bmp = BitmapFactory.decodeStream(is, null, options);	     
        try {
        	is.close();
        } catch (IOException ex) {
        }
        bmp = BitmapUtils.resize(bmp, zoom);
        fdh.m_assetPath = assetsName;
        fdh.m_bitmap = bmp;
        fdh.m_scaleX = zoom;
        fdh.m_scaleY = zoom;
        m_bitmapList.add(fdh);
        
        return bmp;
	}
	/**
	 * Same flow with separate X and Y scales, both passed on to BitmapUtils.resize and both part
	 * of the cache key.
	 */
	public Bitmap getBitmap(final String assetsName, float zoomX, float zoomY) {
		Bitmap bmp = null;
		AssetManager am = m_context.getAssets();
		
		for(int i = 0; i < m_bitmapList.size(); i++) {
			FactoryDataHolder fdh = m_bitmapList.get(i);
			
			if(fdh.m_assetPath.equals(assetsName)) {
				if(fdh.m_scaleX == zoomX && fdh.m_scaleY == zoomY) {
					return fdh.m_bitmap;
				}
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		InputStream is;
		try {
			is = am.open(assetsName);
		} catch (IOException ex) {
			Log.d(NIEngine2D.TAG, "NIBitmapFactory::getBitmap => assetname = " + assetsName);
			return null;
		}
		
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inSampleSize = 1;
        options.inScaled = true;
        
        FactoryDataHolder fdh = new FactoryDataHolder();
        bmp = BitmapFactory.decodeStream(is, null, options);	     
        try {
        	is.close();
        } catch (IOException ex) {
        }
        bmp = BitmapUtils.resize(bmp, zoomX, zoomY);
        fdh.m_assetPath = assetsName;
        fdh.m_bitmap = bmp;
        fdh.m_scaleX = zoomX;
        fdh.m_scaleY = zoomY;
        m_bitmapList.add(fdh);
        
        return bmp;
	}
	public void clear() {
		m_bitmapList.clear();
		// Dropping the list releases the cache's references; bitmaps still held by sprites stay
		// alive.
		System.gc();
	}
	public void destroy() {
		clear();
		m_context = null;
		// After this, instance() returns null, since the field is assigned only once at class
		// load.
		m_instance = null;
		System.gc();
	}

}
