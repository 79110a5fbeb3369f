/*
 * Holds the results of one world's levels and converts them to and from a string of
 * "level:open:coins;" records, where open is 1 or 0.
 */
package ni.game.storeddata;

import ni.game.rocketstars.GameManager;

public class WorldResult
{
	private LevelResult[] m_arrLevel;

	/**
	 * Every level starts closed with 0 coins and is numbered by its index.
	 */
	WorldResult()
	{
		m_arrLevel = new LevelResult[GameManager.NB_LEVEL_PER_WORLD];

		for (int i = 0; i < GameManager.NB_LEVEL_PER_WORLD; i++)
		{
			m_arrLevel[i] = new LevelResult();
			m_arrLevel[i].setLevelResult(i, 0, false);
		}
	}
	
	public LevelResult getLevel(int level)
	{
		return m_arrLevel[level];
	}
	
	public void setResult(int level,int nb_coins)
	{
		m_arrLevel[level].setLevelResult(level, nb_coins, true);
	}
	
	/**
	 * Passing 0 coins keeps any stored best, since setLevelResult only raises the coin count.
	 */
	public void openLevel(int level)
	{
		m_arrLevel[level].setLevelResult(level, 0, true);
	}
	
	/**
	 * Each record is applied at the index it names, so "3:1:7;" opens level 3 with 7 coins; a
	 * non-numeric field throws NumberFormatException.
	 */
	public void createObjet(int world,String strworld)
	{
		String str_level_delimiter = ";";
		String str_level_data_delimiter = ":";

		String[] str_level = strworld.split(str_level_delimiter);

		for (int i = 0; i < str_level.length; i++)
		{
			String[] str_data_level = str_level[i].split(str_level_data_delimiter);

			int level = Integer.valueOf(str_data_level[0]);
			boolean open = (Integer.valueOf(str_data_level[1]) == 1);
			int coins = Integer.valueOf(str_data_level[2]) ;

			// A stored world 0, level 0 record is opened regardless of its saved flag.
			if(world==0 && level==0)open=true;
			m_arrLevel[level].setLevelResult(level, coins, open);
		}
	}

	public String getString()
	{
		String result = "";
		for (int i = 0; i < GameManager.NB_LEVEL_PER_WORLD; i++)
		{
			 String strOpen = "0";
			 if(m_arrLevel[i].m_open)strOpen = "1";
			
			 result+=m_arrLevel[i].m_level+":"+strOpen+":"+m_arrLevel[i].m_coins_catch+";";
		}
		
		return result;
	}

	public String toString()
	{
		return getString();
	}
	
	

	public int getCoins(int level)
	{
		return m_arrLevel[level].m_coins_catch;
	}
}
