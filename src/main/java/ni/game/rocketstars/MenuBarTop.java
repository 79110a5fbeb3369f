/*
 * Builds the top HUD bar and updates its readouts. The constructor centers the bar sprite 5 pixels
 * below the top of the screen and attaches five life icons, a three-digit time text, and objective
 * and coin counters with their icons, all placed in m_ratio-scaled bar coordinates. updateInfo
 * routes each MenuObject value to the matching readout. Between calls the time readout keeps the
 * last value it showed and a low-time flag, so it redraws only when the value changes and shows
 * the low-time info text once each time the clock drops below 10. clearMemory detaches the time
 * text and the life icons.
 */
package ni.game.rocketstars;

import android.graphics.Typeface;
import android.util.Log;

import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.TextSprite;

/**
 * class to manage the headpart of the game
 */
public class MenuBarTop 
{
	private TextSprite m_txtSpriteCoins = null;
	private TextSprite m_txtSpriteObjetsARecuperer = null;
	private TextSprite m_txtSpriteTime = null;
	
	/**
	 * Last time value drawn. It starts at 0, so a first TIME update of 0 is skipped, which matches
	 * the "000" text set in the constructor.
	 */
	private float m_last_time = 0;
	/**
	 * True once the low-time info text has been shown while the time is below 10; it is reset when
	 * the time is 10 or more, so the text can show again.
	 */
	private boolean m_info_low_time_set = false;
	
	private Sprite m_vie_1;
	private Sprite m_vie_2;
	private Sprite m_vie_3;
	private Sprite m_vie_4;
	private Sprite m_vie_5;
	
	MenuBarTop()
	{
		m_info_low_time_set = false;
		
		NIEngine2D engine = NIEngine2D.getEngine();
		
		Sprite sprite_top_bar = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/top_bar.png", GameManager.m_ratio);
		sprite_top_bar.m_name = "top bar";
		sprite_top_bar.setPosition( (engine.m_screenWidth - sprite_top_bar.getOriginalWidth()) / 2, 5 );
		engine.m_root.addChild( sprite_top_bar );
		
		// One typeface loaded from the assets is shared by all three text sprites.
		Typeface font = Typeface.createFromAsset(GameManager.m_assetmanager, "KOMIKAX_.ttf");
		
		// vies
		m_vie_1 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/life.png", GameManager.m_ratio);
		// Life icons are placed 40 units apart, from x 10 to x 170, left to right, all scaled by
		// m_ratio.
		m_vie_1.setPosition(10*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( m_vie_1 );
		
		m_vie_2 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/life.png", GameManager.m_ratio);
		m_vie_2.setPosition(50*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( m_vie_2 );
		
		m_vie_3 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/life.png", GameManager.m_ratio);
		m_vie_3.setPosition(90*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( m_vie_3 );
		
		m_vie_4 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/life.png", GameManager.m_ratio);
		m_vie_4.setPosition(130*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( m_vie_4 );
		
		m_vie_5 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/life.png", GameManager.m_ratio);
		m_vie_5.setPosition(170*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( m_vie_5 );
		
		// time
		m_txtSpriteTime = new TextSprite(font);
		m_txtSpriteTime.setColor(255, 255, 255);
		m_txtSpriteTime.setSize(35);
		m_txtSpriteTime.setPosition(330*GameManager.m_ratio, 70*GameManager.m_ratio);
		// Placeholder until the first TIME update whose value differs from m_last_time.
		m_txtSpriteTime.setText("000");
		sprite_top_bar.addChild(m_txtSpriteTime);
		
		// logo objet a recuperer
		Sprite picto_objet_a_recuperer = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/prise.png", GameManager.m_ratio);
		picto_objet_a_recuperer.setPosition(525*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( picto_objet_a_recuperer );

		// Info objet a recuperer
		m_txtSpriteObjetsARecuperer = new TextSprite(font);
		m_txtSpriteObjetsARecuperer.setColor(255, 255, 255);
		m_txtSpriteObjetsARecuperer.setSize(25);
		m_txtSpriteObjetsARecuperer.setPosition(580*GameManager.m_ratio, 60*GameManager.m_ratio);
		m_txtSpriteObjetsARecuperer.setText("0/0");
		sprite_top_bar.addChild(m_txtSpriteObjetsARecuperer);
		
		// logo coins
		Sprite picto_coins = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/coins.png", GameManager.m_ratio);
		picto_coins.setPosition(670*GameManager.m_ratio, 25*GameManager.m_ratio);
		sprite_top_bar.addChild( picto_coins );

		// Info coins
		m_txtSpriteCoins = new TextSprite(font);
		m_txtSpriteCoins.setColor(255, 255, 255);
		m_txtSpriteCoins.setSize(25);
		m_txtSpriteCoins.setPosition(720*GameManager.m_ratio, 60*GameManager.m_ratio);
		m_txtSpriteCoins.setText("0");
		sprite_top_bar.addChild(m_txtSpriteCoins);
	}
	
	/**
	 * Detaches the time text and the five life icons, and sets the time field and the first four
	 * icon fields to null; a later TIME or LIVE update would then throw NullPointerException.
	 */
	public void clearMemory()
	{
		m_txtSpriteTime.getParent().removeChild(m_txtSpriteTime);
		m_txtSpriteTime = null;
		
		m_vie_1.getParent().removeChild(m_vie_1);
		m_vie_1 = null;
		
		m_vie_2.getParent().removeChild(m_vie_2);
		m_vie_2 = null;
		
		m_vie_3.getParent().removeChild(m_vie_3);
		m_vie_3 = null;
		
		m_vie_4.getParent().removeChild(m_vie_4);
		m_vie_4 = null;
		
		m_vie_5.getParent().removeChild(m_vie_5);
	}
	
	/**
	 * Icon k is visible when value exceeds k − 1. For example, 3 lives show icons 1–3, and 2.5
	 * also shows three; 0 or less hides them all.
	 */
	private void updateLifeScreen(float value)
	{
		if(value > 0)
		{
			m_vie_1.m_isVisible = true;
		}else
		{
			m_vie_1.m_isVisible = false;
		}
		
		if(value > 1)
		{
			m_vie_2.m_isVisible = true;
		}else
		{
			m_vie_2.m_isVisible = false;
		}
		
		if(value > 2)
		{
			m_vie_3.m_isVisible = true;
		}else
		{
			m_vie_3.m_isVisible = false;
		}
		
		if(value > 3)
		{
			m_vie_4.m_isVisible = true;
		}else
		{
			m_vie_4.m_isVisible = false;
		}
		
		if(value > 4)
		{
			m_vie_5.m_isVisible = true;
		}else
		{
			m_vie_5.m_isVisible = false;
		}
	}
	
	public void updateInfo(MenuObject info, float value, float value_max)
	{
		switch(info)
		{
			case ITEM_OBJECTIF:	// value = nb deja pris, max = nb total
				// The casts truncate toward zero, so for example 2.9 of 5.0 shows "2/5".
				m_txtSpriteObjetsARecuperer.setText(""+(int)value+"/"+(int)value_max);
				break;
			case COIN:	// value = nb de coins pris
				m_txtSpriteCoins.setText(""+(int) value);
				break;
			case LIVE:	// value = nb de vie restant
				updateLifeScreen(value);
				break;
			case TIME:
				// The float comparison is exact, so any change, even within the same whole second,
				// redraws the text and, below 10, plays the tick sound again.
				if(value != m_last_time)
				{
					if(value < 10)
					{
						Log.d("MovieClip", "tume----- "+value+" : "+m_last_time);
						GameManager.m_gameMng.playSound(GameManager.SOUND_TICTAC);
						m_txtSpriteTime.setColor(255, 0, 0);
						// Shows the low-time info text only on the first update after the time
						// falls below 10.
						if(!m_info_low_time_set)
						{
							m_info_low_time_set = true;
							GameManager.m_gameMng.showInfoText(TypeInfoText.TIME);
						}
					}else
					{
						m_info_low_time_set = false;
						m_txtSpriteTime.setColor(255, 255, 255);
					}
					
					String time;
					
					// Pads to three digits based on the float value: 7.6 gives "007", 42 gives
					// "042" and 150 gives "150"; values of 1000 or more print all their digits.
					if(value < 10)
					{
						time = "00"+(int)value;
					}else if(value < 100)
					{
						time = "0"+(int)value;
					}else
					{
						time = ""+(int)value;
					}
					
					m_txtSpriteTime.setText(time);
					m_last_time = value;
				}
				break;
		}
	}
}
