/*
 * Loads one level of one world from the game's XML assets and builds it in the engine. It reads
 * the time, fuel, base end type and damping limits, and adds the background sprite to the engine
 * root. Each object description becomes an entry in the rocket object manager, and the alert clips
 * go on top. The constructor runs the whole load. The getters then expose the parsed limits, the
 * number of items to collect and the adjusted start base position. If the world or level index is
 * not found, nothing is added and every field keeps its initial value.
 */
package ni.game.rocketstars;

import android.graphics.Point;

import java.util.ArrayList;

import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.xml.XMLAssets;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Level {
	private int m_timeDispo = 0;
	private int m_fuelDispo = 0;
	private int m_baseEndType = 0;
	private int m_nbItemToCatch = 0;
	private float m_linearDamping = 0.0f;
	/**
	 * Default landing speed limit, kept when base_end_type is not 1, 2 or 3.
	 */
	private float m_max_speed_landing = 2.7f;
	private Point baseStartPos = new Point();

	Level(int world, int level) {

		loadLevel(world, level);		
	}

	// Vitesse maximale d'atterrissage
	public float getMaxSpeedLanding () {
		return m_max_speed_landing;
	}
	public void setMAxSpeedLanding(float mSpeed) {
		m_max_speed_landing=mSpeed;
	}
	// Temps disponible pour le niveau
	public int getTimeDispo() {
		return m_timeDispo;
	}

	// Carburant disponible pour le niveau
	public int getFuelDispo() {
		return m_fuelDispo;
	}

	// Retour linearDamping
	public float getLinearDamping() {
		return m_linearDamping;
	}

	public int getNbObjetARecuperer() {
		
		return m_nbItemToCatch;
	}
        
	private void loadLevel(int wordlToShow, int levelToShow) {
		// *** Lecture du fichier XML contenant les niveaux
		XMLAssets xml = GameManager.m_gameMng.getXMLAssets();
		xml.m_root.getElementsByTagName("world");
		// ** On cherche tous les mondes
		NodeList listWorld = xml.m_root.getElementsByTagName("world");
		// Worlds are matched by their position among all world elements, so world 0 is the first
		// world element in document order.
		for (int cptWorld = 0; cptWorld < listWorld.getLength(); cptWorld++) {
			Node nodeWorld = listWorld.item(cptWorld);
			if (wordlToShow != cptWorld)
				continue;
			
			// * On recherche tous les niveaux contenus dans le monde
			ArrayList<Node> objectsNodeLevel = xml.getChildNodes(nodeWorld,
					"level");

			// Levels are matched the same way, by index among the world's level children.
			for (int cptLevel = 0; cptLevel < objectsNodeLevel.size(); cptLevel++) {

				// Seul le niveau demande est charge
				if (levelToShow != cptLevel)
					continue;

				Node nodeLevel = objectsNodeLevel.get(cptLevel);

				Node nodeObjects = xml.getChildNode(nodeLevel, "objets");
				String backgroundImage = xml.getChildNodeStringContent(
						nodeLevel, "background");

				// ****** Details du niveau
				m_timeDispo = xml.getChildNodeIntContent(nodeLevel,
						"time_dispo");
				m_fuelDispo = xml.getChildNodeIntContent(nodeLevel,
						"fuel_dispo");
				m_baseEndType = xml.getChildNodeIntContent(nodeLevel,
						"base_end_type");
				
				m_linearDamping = xml.getChildNodeFloatContent(nodeLevel,
						"linearDamping");
				// The landing speed limit grows with base_end_type: 1 gives 3.0, 2 gives 4.5 and 3
				// gives 6.0.
				if (m_baseEndType == 1) 
					m_max_speed_landing =3.0f;
				else if (m_baseEndType == 2) 
					m_max_speed_landing = 4.5f;
				else if (m_baseEndType == 3) 
					m_max_speed_landing = 6.0f;	

				// Access to engine singleton
				NIEngine2D engine = NIEngine2D.getEngine();
				// The background is added to the root before any level object, so it is the first
				// child of the level scene.
				Sprite s = Sprite.createFromAssets(GameManager.m_assetmanager,
						backgroundImage, GameManager.m_ratio);

				// ******* AFFICHE LE BACKGROUND
				
				engine.m_root.addChild(s);

				// * On recherche toutes les carac des objets du niveau
				ArrayList<Node> objectsNodeList = xml.getChildNodes(
						nodeObjects, "carac");

				// Each carac element under objets describes one object. Its type attribute is
				// mapped through ObjectType.getObjectType.
				for (int j = 0; j < objectsNodeList.size(); j++) {

					Node nodeObjectDetail = objectsNodeList.get(j);
        			String stringObjetType = xml.getAttributValue(nodeObjectDetail,"type");
        			ObjectType objetType =ObjectType.getObjectType(stringObjetType);

					boolean isTween = xml.getAttributBooleanValue(
							nodeObjectDetail, "is_tween");// L'objet se deplace-t-il ?

					// Coordinates are design units scaled by the ratio and truncated, e.g. from_x
					// 200 at ratio 1.5 gives 300.
					int from_x = (int) (GameManager.m_ratio * xml
							.getAttributIntValue(nodeObjectDetail, "from_x"));
					int from_y = (int) (GameManager.m_ratio * xml
							.getAttributIntValue(nodeObjectDetail, "from_y"));
					int to_x = 0;
					int to_y = 0;
					long delaiMiliSec = 0;
					// Target point and delay are read only for moving objects; static ones pass
					// (0, 0) and 0.
					if (isTween) {
						to_x = (int) (GameManager.m_ratio * xml
								.getAttributIntValue(nodeObjectDetail, "to_x"));
						to_y = (int) (GameManager.m_ratio * xml
								.getAttributIntValue(nodeObjectDetail, "to_y"));
						delaiMiliSec = xml.getAttributLongValue(
								nodeObjectDetail, "delaiMiliSec");
					}

					Point from = new Point(from_x, from_y);
					Point to = new Point(to_x, to_y);

					// Every object receives the level's base end type along with its points and
					// delay.
					GameManager.m_gameMng.m_rocket_object_manager.add(isTween,
							objetType, from, to, m_baseEndType, delaiMiliSec);
					
					if  (objetType == ObjectType.BASE_START) {
						// The start base position is raised by 20 pixels after the object is
						// added. These 20 pixels are not scaled by the ratio.
						from.y = from.y - 20;
						baseStartPos = from;
					}
					else if (objetType == ObjectType.OBJECT_TO_TAKE) {
						// Counts collectable items; getNbObjetARecuperer returns this total.
						m_nbItemToCatch++;
					}	
					
				} // Fin de la lecture de toutes les carac des objets

				

		
        // Ajoute les MovieClips d'alerte par-dessus le niveau
				engine.m_root.addChild(GameManager.m_gameMng.m_mcFuelAlert);
				// The alert clips are added after the background and all objects so they are drawn
				// above the level.
				engine.m_root.addChild(GameManager.m_gameMng.m_mcTimeAlert);
				engine.m_root.addChild(GameManager.m_gameMng.m_mcLandingToFast);
				engine.m_root.addChild(GameManager.m_gameMng.m_mcLandingOutOfPlatform);
				engine.m_root.addChild(GameManager.m_gameMng.m_mcChocWall);
				engine.m_root.addChild(GameManager.m_gameMng.m_mcFuelMaxAlert);
			}
		}
	}

	public Point getBaseStartPos() {
		
		return baseStartPos; 
	}

}
