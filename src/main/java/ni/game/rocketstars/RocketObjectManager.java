/*
 * Owns every game object in the current level and drives them from game events. add picks each
 * object type's art folder, frame counts, speed, movement style and whether it is a solid body,
 * then builds the clips and the object. checkHit turns a contact into a catch for sensors, a
 * landing check for bases, or a danger for other solid objects. The game removes caught objects
 * through clearHited, everything through clearAll, and stops their animation with freezeAll.
 * checkAttraction sums the black-hole pull on the rocket.
 */
package ni.game.rocketstars;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;

import ni.engine.DisplayObject;
import ni.engine.NIEngine2D;
import ni.engine.math.Vector2;
import ni.engine.movieclip.MovieClip;
import ni.engine.movieclip.PlayMode;

public class RocketObjectManager {
	
	/**
	 * Every object created by add stays here until clearHited or clearAll removes it.
	 */
	private ArrayList<RocketObject> m_rocketObjects;
	
	public RocketObjectManager()
	{
		super();
		m_rocketObjects= new ArrayList<RocketObject>();
		m_rocketObjects.clear();
	}
	public void setMissionAccomplie()
	{
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketObject=m_rocketObjects.get(i);
			if (myRocketObject.getObjectType()==ObjectType.BASE_END)
			{
				// Only BASE_END objects load a special clip (8 frames), so mc is not null here.
				MovieClip mc=myRocketObject.getAnimSpeciale();
				myRocketObject.addChild(mc);
				mc.goToFrame(0);
				mc.play(PlayMode.PLAY_LOOP);
			}
		}
	}
	public void clearHited()
	{
		
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketBonus=m_rocketObjects.get(i);
			{
				//remove 
				if (myRocketBonus.getHit())
				{
					MovieClip mc=myRocketBonus.getAnimCatch();
					if (mc!=null)
					{
						Vector2 pos=myRocketBonus.getPosObject();
						mc.setPosition(pos.x,pos.y);
						mc.play(PlayMode.PLAY_ONCE_AND_DESTROY);
						// The catch clip is placed at the object's current position and added to
						// the root, so it plays once where the catch happened.
						mc.goToFrame(0);
						NIEngine2D.getEngine().m_root.addChild(mc);
					}
					// The tween is stopped before the object leaves the list and the display list.
					myRocketBonus.removeObject();
					m_rocketObjects.remove(i);
					// The next object has moved into this index.
					i--;
					NIEngine2D.getEngine().m_root.removeChild(myRocketBonus);
				}
			}
		}
	}
	public void clearAll(NIEngine2D engine)
	{
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketBonus=m_rocketObjects.get(i);
			{
				//remove 
				myRocketBonus.removeObject();
				// Objects are removed one by one, lowering the index each time, so the same loop
				// works through the whole list. Each tween is stopped before its object is
				// removed.
				m_rocketObjects.remove(i);
				i--;
				engine.m_root.removeChild(myRocketBonus);

			}
		}
		m_rocketObjects.clear();

	}
	
	/**
	 * Add new object
	 * @param isTween
	 * @param objType
	 * @param baseEndType si objet de type base de fin==> voir ici pour les fichiers
	 */
	public void add(boolean isTween,ObjectType objType,Point from,Point to,int baseEndType,long delaiMiliSec)
	{
		boolean sensor=true;
		String folder="";
		// The speed, in milliseconds of tween time per pixel of path length, is 15 unless a case
		// below changes it. Black holes use 50, so they move more slowly.
		int time_pro_pixel=15;
		int nbImages=1;
		// A value of 0 means no catch clip is loaded, and getAnimCatch then returns null.
		int m_imgAnimCatch=0;
		int m_nbImagesAnimSpeciale=0;
		int img_num=1;
		// The dangers that remain after contact set this to false and so are never marked as hit.
		boolean m_disparaitOnCatch=true;
		AnimStyle myAnimStyle=AnimStyle.ALLER_RETOUR;
		
		switch (objType)
		{
				case BLACK_HOLE: //Generatuer de danger et/ou score
					folder="BLACK_HOLE";
					nbImages=2;
					time_pro_pixel=50;
				break;
			case COIN: //Score
				folder="COIN";
				nbImages=9;
				m_imgAnimCatch=8;
			break;	
			case VOLEUR_COINS: //Disparait en emporant tous les coins
				folder="VOLEUR_COINS";
				nbImages=2;
				m_imgAnimCatch=7;
			break;
			case OBJECT_TO_TAKE: //Score
				folder="OBJECT_TO_TAKE";
				nbImages=9;
				m_imgAnimCatch=8;
			break;
			case GAS: //Fill the gas tank
			folder="GAS";
			nbImages=7;
			m_imgAnimCatch=8;
			break;
			case INFINITE_GAZ: //power propulseurs
				folder="INFINITE_GAZ";
				nbImages=7;
				m_imgAnimCatch=7;
			break;
			
			case VOLEUR_GAZ: //Disparait en emportant le gazzzzzzzzzzz
				folder="VOLEUR_GAZ";
				nbImages=2;
				m_imgAnimCatch=8;
			break;
			case LIFE: //Ajout d'une vie
				folder="LIFE";
				nbImages=4;
				m_imgAnimCatch=8;
			break;
			case SHIELD: //Power bouclier
				folder="SHIELD";
				nbImages=1;
				m_imgAnimCatch=8;
			break;
			case MINE: //!!! Danger
				folder="MINE";
				nbImages=2;
				m_imgAnimCatch=9;
			break;
			case PIEUVRE:
				folder="PIEUVRE"; //!!! Danger
				nbImages=7;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;
			case MEDUSE: //!!! Danger
				myAnimStyle=AnimStyle.ALLER_RETOUR_AU_DEBUT;
				folder="MEDUSE";
				nbImages=3;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;
			case FLAME:
				folder="FLAME";//!!! Danger
				nbImages=6;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;
			case LAVE:
				myAnimStyle=AnimStyle.ALLER_RETOUR_AU_DEBUT;
				folder="LAVE";//!!! Danger
				nbImages=3;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;	
			case OVNI: //!!! Danger
				folder="OVNI";
				nbImages=2;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;
			case ASTRE: //!!! Danger
				myAnimStyle=AnimStyle.ALLER_RETOUR_AU_DEBUT;
				folder="ASTRE";
				nbImages=11;
				m_imgAnimCatch=0;
				m_disparaitOnCatch=false;
			break;	
			case SHIELD_SMALL: //Power bouclier
				folder="SHIELD_SMALL";
				nbImages=1;
				m_imgAnimCatch=8;
			break;
			case BONUS_TIME: 
				folder="BONUS_TIME";
				nbImages=10;
				m_imgAnimCatch=8;
			break;
			case VOLEUR_TIME: // disparait en emportant le temps
				folder="VOLEUR_TIME";
				nbImages=2;
				m_imgAnimCatch=8;
				time_pro_pixel=22;
			break;
			
			case BASE_START:
				// Bases are solid bodies, so contact with them goes to the landing checks in
				// checkHit.
				sensor=false;
				nbImages=4;
				time_pro_pixel=30;
				folder="BASE_START";
			break;
			case BASE_END:
					sensor=false;
					time_pro_pixel=30;
					m_nbImagesAnimSpeciale=8;
					folder="BASE_END";
					// For the end base, both the first image number and the frame count passed to
					// the loader come from baseEndType.
					img_num=baseEndType;
					nbImages=baseEndType;
				break;
			
			case BASE_TRANSPORT:
				sensor=false;
				time_pro_pixel=30;
				folder="BASE_TRANSPORT";
			break;
			
				
				default:
					break;
		}
		MovieClip objMc=new MovieClip();
		// The images are loaded from "rocket_objects/<folder>/" and scaled by the game ratio times
		// 1.4, with 150 ms per frame.
		objMc.createFromAssetsNS(GameManager.m_assetmanager,"rocket_objects/"+folder+"/","png", img_num,nbImages , 150L,GameManager.m_ratio*1.4f);
		// A negative local offset of half the size centres the clip on the object's position.
		objMc.setLocalPostion(0-(objMc.getOriginalWidth()/2.0f), 0-(objMc.getOriginalHeight()/2.0f));
		objMc.setPosition(0,0);
		objMc.play(PlayMode.PLAY_LOOP);
		objMc.m_isVisible=true;
		MovieClip objMcCatch=null;
		MovieClip objMcSpeciale=null;
		if (m_imgAnimCatch!=0)
		{
			//Load animation catch
			objMcCatch=new MovieClip();
			objMcCatch.createFromAssetsNS(GameManager.m_assetmanager,"rocket_objects/"+folder+"/catch/","png", 1,m_imgAnimCatch , 150L,GameManager.m_ratio*1.4f);
			objMcCatch.setLocalPostion(0-(objMcCatch.getOriginalWidth()/2.0f), 0-(objMcCatch.getOriginalHeight()/2.0f));
			objMcCatch.setPosition(0,0);
			objMcCatch.play(PlayMode.PLAY_LOOP);
			objMcCatch.m_isVisible=true;

		}
		if (m_nbImagesAnimSpeciale>0)
		{
			//Load special animation
			objMcSpeciale=new MovieClip();
			objMcSpeciale.createFromAssetsNS(GameManager.m_assetmanager,"rocket_objects/"+folder+"/anim_speciale/","png", 1,m_nbImagesAnimSpeciale , 150L,GameManager.m_ratio*1.4f);
			// The special clip is centred horizontally and placed a full clip height plus 10
			// ratio-scaled pixels above the centre, so it floats over the base.
			objMcSpeciale.setLocalPostion(0-(objMcSpeciale.getOriginalWidth()/2.0f), 0-objMcSpeciale.getOriginalHeight()-(10.0f*GameManager.m_ratio));
			objMcSpeciale.setPosition(0,0);
			objMcSpeciale.play(PlayMode.PLAY_LOOP);
			objMcSpeciale.m_isVisible=true;

		}
		
		RocketObject myRocketObject=new RocketObject(objMc,objMcCatch,objMcSpeciale,from,to,isTween,sensor,objType,time_pro_pixel,myAnimStyle,m_disparaitOnCatch,delaiMiliSec);
		m_rocketObjects.add(myRocketObject);
	}
	
	public void checkHit(DisplayObject obj)
	{
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketObject=m_rocketObjects.get(i);
			// This matches by reference, so only an object in this list reacts. Its branch depends
			// on whether its body is a sensor.
			if (myRocketObject==obj)
			{
				if (myRocketObject.getBody().getFixtureList().isSensor())
				{
					Log.d("MovieClip", "Touche sensor: "+myRocketObject.getObjectType());
					myRocketObject.setHit();
					// setHit may or may not mark the object for removal, but the game manager is
					// notified of the catch either way.
					GameManager.m_gameMng.setObjectCatch(myRocketObject.getObjectType(),myRocketObject);
				}
				else
				{
					if ((myRocketObject.getObjectType()==ObjectType.BASE_START)||(myRocketObject.getObjectType()==ObjectType.BASE_END)||(myRocketObject.getObjectType()==ObjectType.BASE_TRANSPORT))
					{
						//POSITION fusee
						int pos_fusee_x_min=(int) (GameManager.m_gameMng.m_fusee.getPosition().x-(GameManager.m_gameMng.m_fusee.getOriginalWidth()/2));
						int pos_fusee_x_max=(int) (GameManager.m_gameMng.m_fusee.getPosition().x+(GameManager.m_gameMng.m_fusee.getOriginalWidth()/2));
						int pos_fusee_y=(int) GameManager.m_gameMng.m_fusee.getPosition().y;		
						int pos_socle_y=(int) myRocketObject.getPosition().y;
						
						// The base's landing span is its centre x plus or minus half its cached
						// width. For example, a base at x=200 that is 100 wide spans 150 to 250.
						int pos_arrive_x_min=(int) (myRocketObject.getPosition().x-(myRocketObject.getWidth()/2.0f));
						int pos_arrive_x_max=(int) (myRocketObject.getPosition().x+(myRocketObject.getWidth()/2.0f));
						
						// Too high a speed counts as a crash even when the rocket is well placed
						// on the base.
						if (GameManager.m_gameMng.m_fusee.getSpeed()>GameManager.speed_max_landing)
						{
							GameManager.m_gameMng.showInfoText(TypeInfoText.LANDING_TO_FAST);
							GameManager.m_gameMng.m_fusee.touchDanger();
						}
						else
						{	if ((((pos_fusee_x_min>pos_arrive_x_min)&&(pos_fusee_x_max<pos_arrive_x_max)))&&(pos_fusee_y<pos_socle_y))
							{
								// In power mode a good landing neither records the base nor takes
								// effect, and no danger is raised.
								if (GameManager.m_gameMng.m_fusee.isPowerMode()==false)
								{
									// This lets the base's tween carry the rocket; see
									// onTweenUpdated.
									GameManager.m_gameMng.m_fusee.m_objet_surlequel_elle_est_posee=myRocketObject;
									GameManager.m_gameMng.touch_base=true;
									
									//Landing on start base ==> fill the gaz tank
									if (myRocketObject.getObjectType()==ObjectType.BASE_START)
									{
										// The start base fills the tank only when m_time_start is
										// not zero.
										if (GameManager.m_gameMng.m_time_start!=0L) GameManager.m_gameMng.m_fusee.fillTank("base");
									}
									else if (myRocketObject.getObjectType()==ObjectType.BASE_END)
									{
										
										GameManager.m_gameMng.checkWin();
									}
									else if (myRocketObject.getObjectType()==ObjectType.BASE_TRANSPORT)
									{
										
									}
								}
							}
							else
							{
								Log.d("MovieClip", " ------------------------>2");
								GameManager.m_gameMng.showInfoText(TypeInfoText.LANDING_OUT);
								GameManager.m_gameMng.m_fusee.touchDanger();
							}
						}
					}
					else
					{
						Log.d("MovieClip", "touche objet ni base ou sensor: "+myRocketObject.getObjectType());
						
						GameManager.m_gameMng.m_fusee.touchDanger();
					}
				}
			}
		}
	}
	/**
	 * These scratch vectors are reused on every call, so no new vector is made for each black
	 * hole.
	 */
	private Vector2 v1=new Vector2();
	private Vector2 v2=new Vector2();
	public Vector2 checkAttraction()
	{
		Vector2 vectTot=new Vector2();
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketBonus=m_rocketObjects.get(i);
			if (myRocketBonus.getObjectType()==ObjectType.BLACK_HOLE)
			{
				
				// v1 becomes the rocket's body position minus the hole's, which is a vector from
				// the hole to the rocket in body coordinates.
				v1.set(myRocketBonus.getBody().getPosition().x,myRocketBonus.getBody().getPosition().y);
				v1.mul(-1.0f);
				v2.set(GameManager.m_gameMng.m_fusee.getBody().getPosition().x,GameManager.m_gameMng.m_fusee.getBody().getPosition().y);
				v1.add(v2);
				float dist=v1.length();
				if (dist<4)
				{
					// The pull grows linearly inside a radius of 4. At distance 1 the factor is
					// 120, so a vector of length 1 becomes length 120. At 4 or more nothing is
					// added.
					float force=40.0f*(4.0f-dist);
					v1.mul(force);
					vectTot=vectTot.addCpy(v1);
				}
			}
		}
		// With no black hole in range, this is a newly made default Vector2.
		return(vectTot);
	}
	
	public void freezeAll()
	{
		Log.d("MovieClip", "****************************************************freeseAll");
		for (int i=0;i<m_rocketObjects.size();i++)
		{
			RocketObject myRocketBonus=m_rocketObjects.get(i);
			// Each object's main clip and any special clip are stopped.
			myRocketBonus.freeze();
		}
	}
	

}
