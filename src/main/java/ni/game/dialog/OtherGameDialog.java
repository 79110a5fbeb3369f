/*
 * Builds a scrollable dialog listing other apps from the game's pub manager: one tappable image
 * per entry, stacked vertically, with a back button below the last one. The constructor places the
 * buttons in a Scroller, bounds its scrolling by the screen size and the back button's bottom
 * edge, and attaches a fall-in bounce animation. In onEvent, an app button's m_id is its list
 * index, used to fetch a store link for a view intent. The back button closes the dialog and shows
 * the level dialog.
 */
package ni.game.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.animation.FallFromTopAnimationBounce;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.math.Vector2;
import ni.engine.ui.AABBSprite;
import ni.engine.ui.Scroller;
import ni.engine.ui.dialog.Dialog;
import ni.factory.NIBitmapFactory;
import ni.game.rocketstars.GameManager;
import ni.game.storeddata.NosApp;

public class OtherGameDialog extends Dialog
{	
	private AABBSprite m_btn_back;
	public OtherGameDialog(Bitmap image) {
		super(image,GameManager.m_assetmanager,GameManager.m_ratio);

		NIEngine2D engine=NIEngine2D.getEngine();
		Scroller scroller=new Scroller();
		
		Vector2 pos=new Vector2();
		int last_y_btn=0;
		float delta_y=0;
		// Each center sits one image height plus 18 scaled pixels below the previous one, with the
		// first offset by half its height. With 100-pixel images at ratio 1, the centers land at
		// 68 and 186.
		for( int i=0;i<GameManager.m_pubManager.m_arr_nosApp.size();i++)
		{
			NosApp nosap=GameManager.m_pubManager.m_arr_nosApp.get(i);
			if(i==0)
				delta_y+=nosap.m_image.getHeight()/2;
			else
				delta_y+=nosap.m_image.getHeight();
			delta_y+=18*GameManager.m_ratio;
			AABBSprite arrBtn=new AABBSprite(nosap.m_image);
			pos.x=(400)*GameManager.m_ratio;
			pos.y=delta_y;
			Log.d("MovieClip","Pos bouton "+pos.x+"/"+pos.y);
			arrBtn.setPosition(pos.x,pos.y);
			scroller.addItem(arrBtn);	
			// The list index becomes the button id so onEvent can map a click back to its entry
			// and its link.
			arrBtn.m_id=i;
			arrBtn.addEventListener(EventType.CLICK, this, false);
			
			// Remembers the last app button's center so the back button can follow it; with an
			// empty list it stays 0.
			last_y_btn=(int)(arrBtn.getPosition().y);
		}
		m_btn_back=new AABBSprite(NIBitmapFactory.instance().getBitmap("dialog/back_liste.png",GameManager.m_ratio));
		
		scroller.addItem(m_btn_back);
		pos.x=(int)(400*GameManager.m_ratio);
        // Puts the back button's center one and a half of its own heights below the last app
        // button, e.g. 120 pixels for an 80-pixel button.
        pos.y=last_y_btn+(m_btn_back.getOriginalHeight()/2)+(m_btn_back.getOriginalHeight());
        m_btn_back.setPosition(pos.x,pos.y);		
		m_btn_back.addEventListener(EventType.CLICK, this, false);
		
		RectF screenRect=new RectF();
		screenRect.bottom=engine.m_screenHeight;
		screenRect.left=0;
		screenRect.right=engine.m_screenWidth;
		screenRect.top=0;
		
		RectF dataRect=new RectF();
		dataRect.left=0;
		dataRect.right=engine.m_screenWidth;
		screenRect.top=0;
		// The content height ends at the back button's bottom edge, so the scroller can reach the
		// whole list.
		dataRect.bottom=m_btn_back.getPosition().y+m_btn_back.getOriginalHeight()/2;
		
		scroller.setLimit(screenRect,dataRect);
		
		addChild(scroller);

		// The fall target y centers the dialog vertically.
		setAnimations(new FallFromTopAnimationBounce(this, (engine.m_screenHeight - this.getOriginalHeight()) / 2,1200), null);
		m_position.x = (engine.m_screenWidth - this.getOriginalWidth()) / 2;	
		Log.d("MovieClip","LevelDialog->LevelDialog fin");	
	}
	
	@Override
	public void onEvent(Event event)
	{
		super.onEvent(event);
		// Clicks are ignored while the show animation is still playing.
		if (event.m_eventType == EventType.CLICK && !m_showAnim.isPlaying())
		{
			for( int i=0;i<GameManager.m_pubManager.m_arr_nosApp.size();i++)
			{
				if(event.m_target.m_id==i)
				{
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+GameManager.m_pubManager.getLink(i))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameManager.m_context.startActivity(goToMarket); 
				}
			}
			if(event.m_target==m_btn_back)
			{
				close();
				GameManager.m_gameMng.showLevelDialog();
			}
		}
	}
	
	@Override
	public void show()
	{		
		// Records the page before adding the background sprite to the engine root, so the sprite
		// sits beneath the dialog added by super.show().
		GameManager.m_gameMng.m_page_open=GameManager.PAGE_MORE_GAMES;
        Sprite map=Sprite.createFromAssets(GameManager.m_assetmanager, "dialog/introduction.jpg",GameManager.m_ratio);
        NIEngine2D.getEngine().m_root.addChild(map);
		super.show();
	}
}
