/*
 * Record pairing a cached bitmap with its asset path and per-axis scale.
 */
package ni.factory;

import android.graphics.Bitmap;

public class FactoryDataHolder {
	public String 	m_assetPath;
	public float 	m_scaleX;	
	public float 	m_scaleY;	
	public Bitmap 		m_bitmap;
}
