/*
 * Pairs an app's page link with its downloaded, resized image.
 */
package ni.game.storeddata;

import android.graphics.Bitmap;

public class NosApp
{
	public String m_url_page;
	public Bitmap m_image;
	
	public NosApp()
	{
		m_url_page = "";
		m_image = null;
	}
}
