/*
 * Maps caller-chosen integer ids to typefaces loaded from app assets, in one lazily created
 * instance. init must supply a Context before loadFont, which opens assets through it. Each id
 * loads once: a repeat loadFont returns false and keeps the first typeface. After destroy,
 * instance() builds a fresh, empty factory that needs init again.
 */
package ni.factory;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontFactory {
	private Context m_context = null;
	private HashMap<Integer, Typeface> m_fontMap = null;
	public static FontFactory m_instance = null;
	
	private FontFactory() {
		m_fontMap = new HashMap<Integer, Typeface>();
	}
	public boolean loadFont(int userID, String assetName) {
		if (m_fontMap.containsKey(userID)) {
			return false;
		}
		// charger la font
		AssetManager am = m_context.getAssets();
		Typeface tface;
		tface = Typeface.createFromAsset(am, assetName);
		if (tface == null) return false;
		m_fontMap.put(userID, tface);
		return true;
	}
	
	public void init(Context context) {
		m_context = context;
	}
	
	public static FontFactory instance() {
		if (m_instance == null) m_instance = new FontFactory();
		return m_instance;
	}
	
	public Typeface getFont(int userID) {
		return m_fontMap.get(userID);
	}
	
	public void clear() {
		
	}

	public void destroy() {
		m_context = null;
		m_fontMap.clear();
		m_instance = null;
	}
}
