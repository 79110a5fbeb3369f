/*
 * Runs as a thread that downloads an XML app list, fetches each listed app's image and fills
 * m_arr_nosApp with NosApp entries. run parses the list with a DOM parser, skips the entry whose
 * app_id equals GameManager.APP_ID, and gets the images through ImageOperations. m_listePresente
 * turns true only after the whole list has been handled, so readers should check it before using
 * the list or getLink.
 */
package ni.game.storeddata;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ni.game.rocketstars.GameManager;
import ni.utils.bitmap.BitmapUtils;
import ni.xml.XMLAssets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PubManager extends Thread
{
	public boolean m_listePresente;
	public ArrayList<NosApp> m_arr_nosApp;
	/**
	 * Target width for the images, used as the numerator of the scale ratio.
	 */
	final float m_screen_width;
	
	public PubManager(float pub_width)
	{
		m_listePresente = false;
		
		if(m_arr_nosApp!=null) clearMemory();
		m_arr_nosApp = new ArrayList<NosApp>();
		m_screen_width = pub_width;
	}
	
	/**
	 * Indexes follow the insertion order from run; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public String getLink(int index)
	{
		return m_arr_nosApp.get(index).m_url_page;
	}
	
	public void clearMemory()
	{
		Log.d("MovieClip", "Pubmanage->clearMemory");
		for(int i=0;i<m_arr_nosApp.size();i++)m_arr_nosApp.get(i).m_image=null;
		m_arr_nosApp.clear();
	}

	
	/**
	 * Fetches a URL's content as a stream and decodes it as a Drawable. A failure at any step is
	 * logged with that step's number and yields null. The stream is closed after decoding, whether
	 * or not decoding succeeded.
	 */
	protected Bitmap ImageOperations(String url)
	{
		try
		{
			URL urlTest;
			
			try{ urlTest = new URL(url); }catch(Exception e){Log.d("MovieClip" , " *********************************** Error 0:"+e); return null;}
			
			
			Object imageObj;
			try{ imageObj = urlTest.getContent();	}catch(Exception e){Log.d("MovieClip" , " *********************************** Error 1:"+e);return null;}
			
			InputStream input;
			try{input = (InputStream) imageObj;}catch(Exception e){Log.d("MovieClip" , " *********************************** Error 2:"+e);	return null;}
			
			Drawable d;
			try{d = Drawable.createFromStream(input, "src");}catch(Exception e){Log.d("MovieClip" , " *********************************** Error 3:"+e);return null;}finally{try{input.close();}catch(Exception e){}}
			
			try{
				// A decoded image that is not a BitmapDrawable fails this cast and returns null.
				return ((BitmapDrawable) d).getBitmap();
			}catch(Exception e){Log.d("MovieClip" , " *********************************** Error 4:"+e);return null;}
		}
	 
		catch(Exception e){
			Log.d("MovieClip" , " *********************************** Error ImageOperations"+e);
			return null;
		}
	}
	
	public void run()
	{
		URL url = null;
		try {
			url = new URL("http://apps.example/liste_app.xml");
		} catch (MalformedURLException e) {
			Log.d("MovieClip" , " Error 1");
		}
		
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			Log.d("MovieClip" , " Error 2");
		}

		try {
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// refuse DOCTYPE declarations where the parser supports it
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {}
				DocumentBuilder db = dbFactory.newDocumentBuilder();
				Document dom = db.parse(in);
				Element xml_root = dom.getDocumentElement();
				XMLAssets xmlAss = new XMLAssets(xml_root);
				
				
				NodeList listApp = xml_root.getElementsByTagName("app");
			
				for(int cptApp=0;cptApp< listApp.getLength();cptApp++)
				{
					Node appDetail = listApp.item(cptApp);
			
					// Only entries for other apps are listed.
					if( GameManager.APP_ID != xmlAss.getChildNodeIntContent(appDetail,"app_id"))
					{
						NosApp app = new NosApp();
						Bitmap img = ImageOperations(xmlAss.getChildNodeStringContent(appDetail, "url_image"));
						// Une application dont l'image n'a pu être chargée n'est pas listée
						if(img == null) continue;
						// With a 480 target and a 240-pixel-wide image the ratio is 2.0, which is
						// passed to BitmapUtils.resize.
						float ratio_img = m_screen_width/img.getWidth();
						img = BitmapUtils.resize(img, ratio_img);
						app.m_image = img;
						app.m_url_page = xmlAss.getChildNodeStringContent(appDetail, "url_page");
						m_arr_nosApp.add(app);	
					}		
				}
				// If parsing throws midway, the apps already added stay in the list but the flag
				// stays false.
				m_listePresente =true;
				Log.d("MovieClip" , " Nos sites chargée..........");
			}catch(Exception e) {Log.d("MovieClip" , " Error 3");}
		}catch(IOException e) {Log.d("MovieClip" , " Error 4");}
		finally{urlConnection.disconnect();}
	}
}
