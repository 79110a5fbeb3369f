/*
 * Passes Box2D contact events involving the player's rocket to game logic, telling bodies apart by
 * their user data. When a contact begins, touching the level border calls touchBordure, and
 * touching any other body hands that body to the object manager's checkHit. When a rocket contact
 * ends, the manager's touch_base flag is cleared. preSolve and postSolve do nothing.
 */
package ni.game.rocketstars;

import android.util.Log;

import ni.engine.DisplayObject;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.contacts.Contact;

public class RocketContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		// Contacts start only in GAME_STATE_INGAME and are ignored otherwise.
		if (GameManager.m_gameMng.m_gameState==GameManager.GAME_STATE_INGAME) // On ne gère les evenements que si l'on est dans le gamePlay, pas en pause par exemple
		{
			// The border is tested first, so a border contact never reaches checkHit; both fixture
			// orders are checked because either body can be A.
			if( ( ( contact.getFixtureA().getBody().getUserData() == ObjectType.LEVEL_BORDER ) && (contact.getFixtureB().getBody().getUserData() == GameManager.m_gameMng.m_fusee )) ||
					( ( contact.getFixtureB().getBody().getUserData() == ObjectType.LEVEL_BORDER ) && ( contact.getFixtureA().getBody().getUserData() == GameManager.m_gameMng.m_fusee ))){
					GameManager.m_gameMng.m_fusee.touchBordure();

			// contact direct de la fusée avec un objet (dangereux ou non)
			} else if (contact.getFixtureA().getBody().getUserData() == GameManager.m_gameMng.m_fusee){
				Fixture fix_objet = contact.getFixtureB();
				// The other body's user data is cast to DisplayObject, so any other type there
				// throws a ClassCastException.
				GameManager.m_gameMng.m_rocket_object_manager.checkHit((DisplayObject) fix_objet.getBody().getUserData());
			} else if (contact.getFixtureB().getBody().getUserData() == GameManager.m_gameMng.m_fusee) {
				Fixture fix_objet = contact.getFixtureA(); 
				GameManager.m_gameMng.m_rocket_object_manager.checkHit((DisplayObject) fix_objet.getBody().getUserData());
			} else {
				Log.d("MovieClip","..............");
			}
		}
	}
	
	@Override
	public void endContact(Contact contact) {

		// Unlike beginContact, this runs in any game state and clears touch_base when any rocket
		// contact ends, not only one with the base.
		Fixture fix_fusee_border = contact.getFixtureA();
		Fixture fix_objet = contact.getFixtureB();
		if (( (fix_fusee_border.getBody().getUserData()==GameManager.m_gameMng.m_fusee) || (fix_objet.getBody().getUserData()==GameManager.m_gameMng.m_fusee)) ){
			GameManager.m_gameMng.touch_base=false;
		}
	}
	

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
	}

}
