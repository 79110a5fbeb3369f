package ni.game.rocketstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JobsTest extends GameHarness
{
	@Test
	public void playButtonOpensWorldMapThenLevelPickerThenGame()
	{
		assertEquals(GameManager.PAGE_INTRO, game().m_page_open);
		openLevelPicker();
		assertEquals(GameManager.PAGE_LEVEL, game().m_page_open);
		tap(196, inDialog(290));
		assertEquals(GameManager.PAGE_GAME, game().m_page_open);
		frames(60);
	}
}
