package ni.game.storeddata;

import static org.junit.Assert.assertEquals;

import ni.game.rocketstars.LevelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredDataTest
{
	@Test
	public void worldTextRoundTripsAndWorld0Level0IsAlwaysOpen()
	{
		WorldResult world = new WorldResult();
		world.createObjet(0, "0:0:0;3:1:2;");
		assertEquals(true, world.getLevel(0).m_open);
		assertEquals(2, world.getCoins(3));
		String text = world.getString();
		assertEquals("0:1:0;1:0:0;2:0:0;3:1:2;", text.substring(0, 24));

		WorldResult copy = new WorldResult();
		copy.createObjet(1, text);
		assertEquals(text, copy.getString());
		copy.createObjet(1, "0:0:0;");
		assertEquals(false, copy.getLevel(0).m_open);
	}

	@Test
	public void winningOpensTheNextLevelThenTheNextWorldAndKeepsTheBestCoins()
	{
		ManageStoredData data = new ManageStoredData(RuntimeEnvironment.getApplication());
		data.setCoinsCatch(0, 0, 2);
		data.setCoinsCatch(0, 0, 1);
		assertEquals(2, data.getCoinsFor(0, 0));
		assertEquals(LevelState.OPEN, data.getLevelState(0, 1));
		assertEquals(LevelState.CLOSED_BUT_FREE, data.getLevelState(0, 2));
		assertEquals(0, data.getLastWorldOpen());

		data.setCoinsCatch(0, 11, 3);
		assertEquals(LevelState.OPEN, data.getLevelState(1, 0));
		assertEquals(1, data.getLastWorldOpen());

		ManageStoredData reloaded = new ManageStoredData(RuntimeEnvironment.getApplication());
		assertEquals(3, reloaded.getCoinsFor(0, 11));
		assertEquals(LevelState.OPEN, reloaded.getLevelState(1, 0));
	}
}
