/*
 * Builds and drives the bottom HUD bar. The constructor loads the bar sprite, centers it along the
 * bottom edge of the screen, and attaches ten speed segments, two overlapping fuel gauges, a
 * graduation overlay and a power button as its children. The game feeds it values through
 * updateInfo, which scales the fuel gauges or lights speed segments, and through setFuelStateSafe,
 * which picks the green or the red gauge. A touch down on the button starts the rocket's bottom
 * reactor, and any touch release stops it. clearMemory detaches the gauge sprites and nulls their
 * fields, so it must come after every other call.
 */
package ni.game.rocketstars;

import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.event.Event;
import ni.engine.event.EventType;
import ni.engine.event.NIEngine2DEventListener;
import ni.engine.ui.Button;

/**
 * class to manage the bottom part of the screen
 */
public class MenuBarBottom implements NIEngine2DEventListener 
{
	/**
	 * Id given to the power button so onEvent can recognise it through the event target's m_id.
	 */
	private final static int ID_POWER_BTN = 3;
	
	/**
	 * Set once in the constructor from the bar sprite's getOriginalHeight and returned by
	 * getHeight.
	 */
	private int height_menu_bar = 0;
	
	/**
	 * The ten speed segments, left to right; updateSpeedScreen shows segment k when the speed
	 * exceeds 0.9 × (k − 1).
	 */
	private Sprite power_1;
	private Sprite power_2;
	private Sprite power_3;
	private Sprite power_4;
	private Sprite power_5;
	private Sprite power_6;
	private Sprite power_7;
	private Sprite power_8;
	private Sprite power_9;
	private Sprite power_10;
	
	/**
	 * The green and red fuel gauges sit at the same spot and are scaled together; setFuelStateSafe
	 * keeps exactly one of them visible.
	 */
	private Sprite fuel_state_green;
	private Sprite fuel_state_red;
	private Sprite fuel_state_graduation;
	
	MenuBarBottom()
	{
		NIEngine2D engine = NIEngine2D.getEngine();
		
		Sprite sprite_bottom_bar = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/bottom_bar.png", GameManager.m_ratio);
		sprite_bottom_bar.m_name = "bottom bar";
		height_menu_bar = sprite_bottom_bar.getOriginalHeight();
		// x centers the bar horizontally, and y leaves 3 pixels between the bar's bottom and the
		// screen's bottom; for example, a screen height of 480 and a bar height of 100 give y =
		// 377.
		sprite_bottom_bar.setPosition( (engine.m_screenWidth - sprite_bottom_bar.getOriginalWidth()) / 2, engine.m_screenHeight - 3 - height_menu_bar );
		engine.m_root.addChild( sprite_bottom_bar );
		
		// Three images are spread over the ten segments: segments 1–3 use level 1, segments 4–7
		// level 2, and segments 8–10 level 3.
		power_1 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_1.png", GameManager.m_ratio);
		power_2 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_1.png", GameManager.m_ratio);
		power_3 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_1.png", GameManager.m_ratio);
		power_4 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_2.png", GameManager.m_ratio);
		power_5 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_2.png", GameManager.m_ratio);
		power_6 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_2.png", GameManager.m_ratio);
		power_7 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_2.png", GameManager.m_ratio);
		power_8 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_3.png", GameManager.m_ratio);
		power_9 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_3.png", GameManager.m_ratio);
		power_10 = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/speed_level_3.png", GameManager.m_ratio);
		
		fuel_state_green = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/barre_energy_1.png", GameManager.m_ratio);
		fuel_state_red = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/barre_energy_2.png", GameManager.m_ratio);
		
		// Only the green gauge shows at start, until setFuelStateSafe(false) swaps the two.
		fuel_state_red.m_isVisible = false;
		
		fuel_state_graduation = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/energy_level.png", GameManager.m_ratio);
		
		// The segments are children of the bar, so their positions are relative to it and scaled
		// by m_ratio; x steps by about 16 units from 560 to 704, at a fixed y of 60.
		power_1.setPosition((560)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_1 );
		
		power_2.setPosition((575)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_2 );
		
		power_3.setPosition((591)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_3 );
		
		power_4.setPosition((607)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_4 );
		
		power_5.setPosition((623)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_5 );
		
		power_6.setPosition((639)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_6 );
		
		power_7.setPosition((655)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_7 );
		
		power_8.setPosition((671)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_8 );
		
		power_9.setPosition((688)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_9 );
		
		power_10.setPosition((704)*GameManager.m_ratio, 60*GameManager.m_ratio);
		sprite_bottom_bar.addChild( power_10 );
		
		// Both gauges share one origin, so swapping their visibility keeps the gauge in place; the
		// graduation sits one unit further left.
		fuel_state_green.setPosition(46*GameManager.m_ratio, 57*GameManager.m_ratio);
		sprite_bottom_bar.addChild( fuel_state_green );
		
		fuel_state_red.setPosition(46*GameManager.m_ratio, 57*GameManager.m_ratio);
		sprite_bottom_bar.addChild( fuel_state_red );
		
		fuel_state_graduation.setPosition(45*GameManager.m_ratio, 57*GameManager.m_ratio);
		sprite_bottom_bar.addChild( fuel_state_graduation );
		
		Sprite up = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/btn_power.png", GameManager.m_ratio);
		Sprite down = Sprite.createFromAssets(GameManager.m_assetmanager, "barres_menu/btn_power_down.png", GameManager.m_ratio);
		
		Button button = new Button(up, down);
		// Places the button at half the bar's width and half its height, in the bar's own
		// coordinates.
		button.setPosition(sprite_bottom_bar.getOriginalWidth()/2, sprite_bottom_bar.getOriginalHeight()/2);
		button.m_id = ID_POWER_BTN;
		
		sprite_bottom_bar.addChild( button );
		
		// TOUCH_UP is registered as well as TOUCH_DOWN_TARGET so onEvent can stop the reactor on
		// release; without it the reactor would never be stopped from here.
		button.addEventListener( EventType.TOUCH_DOWN_TARGET, this, false);
		button.addEventListener( EventType.TOUCH_UP, this, false);
	}
	
	/**
	 * Removes each gauge sprite from its parent and clears its field; the bar sprite and the
	 * button stay attached. After this call, updateInfo, setFuelStateSafe or a second clearMemory
	 * would dereference a null field and throw NullPointerException.
	 */
	public void clearMemory()
	{
		fuel_state_green.getParent().removeChild(fuel_state_green);
		fuel_state_green = null;
		
		fuel_state_red.getParent().removeChild((fuel_state_red));
		fuel_state_red = null;
		
		fuel_state_graduation.getParent().removeChild(fuel_state_graduation);
		fuel_state_graduation = null;
		
		power_1.getParent().removeChild(power_1);
		power_1 = null;
		
		power_2.getParent().removeChild(power_2);
		power_2 = null;
		
		power_3.getParent().removeChild(power_3);
		power_3 = null;
		
		power_4.getParent().removeChild(power_4);
		power_4 = null;
		
		power_5.getParent().removeChild(power_5);
		power_5 = null;
		
		power_6.getParent().removeChild(power_6);
		power_6 = null;
		
		power_7.getParent().removeChild(power_7);
		power_7 = null;
		
		power_8.getParent().removeChild(power_8);
		power_8 = null;
		
		power_9.getParent().removeChild(power_9);
		power_9 = null;
		
		power_10.getParent().removeChild(power_10);
		power_10 = null;
	}
	
	/**
	 * Height taken from the bar sprite's getOriginalHeight; it does not include the 3-pixel gap
	 * below the bar.
	 */
	public int getHeight(){
		return height_menu_bar;
	}
	
	/**
	 * Only GAZ and SPEED change this bar; any other MenuObject passes through the switch with no
	 * effect.
	 */
	public void updateInfo(MenuObject info, float value, float value_max)
	{
		switch(info)
		{
			case GAZ: // value = level, max = maxlevel
				// The fill fraction value / value_max becomes the horizontal scale; for example,
				// 30 of 120 gives 0.25. A value_max of 0 makes the result infinite, or NaN when
				// value is also 0.
				float percentage = 1/value_max*value;
				
				// Both gauges get the same scale so that the swap done by setFuelStateSafe shows
				// the same level.
				fuel_state_green.setScale(percentage, 1);
				fuel_state_red.setScale(percentage, 1);
				break;
			case SPEED: // value = level
				updateSpeedScreen(value);
				break;
		}
	}
	
	/**
	 * Each segment is checked on its own against a threshold, with thresholds 0.9 apart. For
	 * example, 5.0 passes 4.5 but not 5.4, so segments 1–6 light up. Any value above 8.1 lights
	 * all ten, and 0 or less lights none.
	 */
	private void updateSpeedScreen(float value)
	{
		if(value > 8.1)
		{
			power_10.m_isVisible = true;
		}else
		{
			power_10.m_isVisible = false;
		}
		
		if(value > 7.2)
		{
			power_9.m_isVisible = true;
		}else
		{
			power_9.m_isVisible = false;
		}
		
		if(value > 6.3)
		{
			power_8.m_isVisible = true;
		}else
		{
			power_8.m_isVisible = false;
		}
		
		if(value > 5.4)
		{
			power_7.m_isVisible = true;
		}else
		{
			power_7.m_isVisible = false;
		}
		
		if(value > 4.5)
		{
			power_6.m_isVisible = true;
		}else
		{
			power_6.m_isVisible = false;
		}
		
		if(value > 3.6)
		{
			power_5.m_isVisible = true;
		}else
		{
			power_5.m_isVisible = false;
		}
		
		if(value > 2.7)
		{
			power_4.m_isVisible = true;
		}else
		{
			power_4.m_isVisible = false;
		}
		
		if(value > 1.8)
		{
			power_3.m_isVisible = true;
		}else
		{
			power_3.m_isVisible = false;
		}
		
		if(value > 0.9)
		{
			power_2.m_isVisible = true;
		}else
		{
			power_2.m_isVisible = false;
		}
		
		// The comparison is strict, so a speed of exactly 0 leaves every segment hidden.
		if(value > 0)
		{
			power_1.m_isVisible = true;
		}else
		{
			power_1.m_isVisible = false;
		}
	}
	
	@Override
	public void onEvent(Event event) 
	{
		// A null target skips the button check but still reaches the TOUCH_UP test below.
		if(event.m_target != null)
		{
			switch(event.m_target.m_id)
			{
				case ID_POWER_BTN:
					// The reactor starts only on a touch down aimed at the power button.
					if(event.m_eventType == EventType.TOUCH_DOWN_TARGET)
					{
						GameManager.m_gameMng.m_fusee.startReactorBottom();
					}
					break;
			}
		}
		
		// This is not tied to the button: any TOUCH_UP delivered here, whatever its target, stops
		// the bottom reactor.
		if(event.m_eventType == EventType.TOUCH_UP)
		{
			GameManager.m_gameMng.m_fusee.stopReactorBottom();
		}
	}
	
	/**
	 * true shows the green gauge and hides the red one, and false does the reverse, so exactly one
	 * is visible after each call.
	 */
	public void setFuelStateSafe(boolean safe)
	{
		if(safe)
		{
			fuel_state_green.m_isVisible = true;
			fuel_state_red.m_isVisible = false;
		}else
		{
			fuel_state_green.m_isVisible = false;
			fuel_state_red.m_isVisible = true;
		}
	}
}
