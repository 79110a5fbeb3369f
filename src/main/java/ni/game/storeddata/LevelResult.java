/*
 * Stores one level's number, open flag and best coin count; setLevelResult only raises the coins
 * but always overwrites the number and flag.
 */
package ni.game.storeddata;

public class LevelResult
{
	public int m_level;
	public int m_coins_catch;
	public boolean m_open;
	
	public LevelResult()
	{
		m_level = 0;
		m_coins_catch = 0;
		m_open = false;
	}
	
	public void setLevelResult(int level,int coins_catch,boolean open)
	{
		if(coins_catch>this.m_coins_catch)this.m_coins_catch = coins_catch;
		this.m_level = level;
		this.m_open = open;
	}
}
