package ni.game.rocketstars;

import android.view.MotionEvent;
import org.junit.Test;

public class ExploreTest extends GameHarness
{
	@Test
	public void explore()
	{
		startLevel(0, 0);
		Rocket r = game().m_fusee;
		System.out.println("START pos " + r.getPosition() + " gaz " + r.getGaz() + " base " + r.m_objet_surlequel_elle_est_posee + " state " + game().m_gameState);
		touch(MotionEvent.ACTION_DOWN, 400, 761 / RATIO);
		for (int i = 0; i < 40; i++) { frames(1); System.out.println(i + " pos " + r.getPosition() + " speed " + r.getSpeed() + " gaz " + r.getGaz() + " state " + game().m_gameState + " power " + r.isPowerMode()); }
		touch(MotionEvent.ACTION_UP, 400, 761 / RATIO);
		tilt(-20);
		for (int i = 0; i < 120; i++) { frames(1); System.out.println(i + " pos " + r.getPosition() + " speed " + r.getSpeed() + " gaz " + r.getGaz() + " state " + game().m_gameState + " power " + r.isPowerMode() + " angle " + r.getBody().getAngle()); }
	}
}
