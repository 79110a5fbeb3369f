/*
 * Keeps per-world level progress and sound settings, backed by SharedPreferences under PREFS_NAME.
 * The constructor fills defaults and calls loadStoredData, which reads one serialized string per
 * world and parses it through WorldResult.createObjet. setCoinsCatch records a result, unlocks the
 * next level or the next world's first level, and rewrites every world. The sound and music flags
 * load together on the first getSon or getMusic call. setSon and setMusic read the cached flag, so
 * one of those getters has to run first.
 */
package ni.game.storeddata;

import android.content.Context;
import android.content.SharedPreferences;

import ni.game.rocketstars.GameManager;
import ni.game.rocketstars.LevelState;

public class ManageStoredData
{
	public final static int LAST_LEVEL_FREE = 1;
	public final static int LAST_WORLD_FREE = 1;
	public final static String PREFS_NAME = "RocketBoyPref";

	/**
	 * Raw strings last read from preferences, one per world.
	 */
	private String[] m_arr_world_str;
	private WorldResult[] m_world_result;
	private Context m_context;
	private Boolean m_son;
	private Boolean m_music;

	public ManageStoredData(Context c)
	{
		m_arr_world_str = new String[GameManager.NB_WORLD];
		m_world_result = new WorldResult[GameManager.NB_WORLD];
		m_son = null;
		m_music = null;

		for (int i = 0; i < GameManager.NB_WORLD; i++)
		{
			m_arr_world_str[i] = "";
			m_world_result[i] = new WorldResult();
		}
		
		m_context = c;
		loadStoredData();		
	}
	
	public int getCoinsFor(int world,int level)
	{
		return m_world_result[world].getCoins(level);
	}

	/**
	 * Walks the worlds in order and stops at the first whose level 0 is closed, returning the
	 * index before it; with worlds 0 and 1 open and world 2 closed the result is 1, and it is also
	 * 0 when world 0 is closed.
	 */
	public int getLastWorldOpen()
	{
		int last_world_open = 0;
		for (int world = 0; world < GameManager.NB_WORLD; world++)
		{
			LevelResult levelRes = m_world_result[world].getLevel(0);
			if (levelRes.m_open == false)
			{
				return last_world_open;
			}
			last_world_open = world;
		}
		return last_world_open;
	}

	public LevelState getLevelState(int world, int level)
	{
		LevelResult lvr = m_world_result[world].getLevel(level);
		return lvr.m_open ? LevelState.OPEN : LevelState.CLOSED_BUT_FREE;
	}

	public void setCoinsCatch(int world, int level, int nb_coins)
	{
		m_world_result[world].setResult(level, nb_coins);
		// Level 5 opens level 6 of the same world; from level 11, world 2 opens level 0 of world
		// 3, while world 3 opens nothing.
		if(level<11)
		{
			m_world_result[world].openLevel(level+1);
		}
		else if(world<3)
		{
			m_world_result[world+1].openLevel(0);
		}

		setStoredData();	
	}
	
	public Boolean getSon()
	{
		if (m_son==null)loadSonData();
		
		return m_son;
	}
	
	public Boolean getMusic()
	{
		if (m_music==null)loadSonData();
		
		return m_music;
	}
	
	public void setMusic(boolean val)
	{
		if(m_music.booleanValue() != val)
		{
			m_music = val;
			
			SharedPreferences settings = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("music_on",val);
			editor.commit();	
		}
	}
	
	public void setSon(boolean val)
	{
		if(m_son.booleanValue() != val)
		{
			m_son = val;
			
			SharedPreferences settings = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("son_on",val);
			editor.commit();	
		}
	}

	private void loadSonData()
	{
		SharedPreferences settings = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);	
		// Both flags default to true when they were never saved.
		m_son = settings.getBoolean("son_on",true);
		m_music = settings.getBoolean("music_on",true);
	}

	public void loadStoredData()
	{
		SharedPreferences settings = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (int i = 0; i < GameManager.NB_WORLD; i++)
		{
			m_arr_world_str[i] = "";
			m_world_result[i] = new WorldResult();
			String strKey = "m_world_" + i + "_data";
			// The fresh WorldResult's serialization serves as the default when the key is absent.
			m_arr_world_str[i] = settings.getString(strKey, m_world_result[i].getString());
			m_world_result[i].createObjet(i, m_arr_world_str[i]);
		}
	}

	public void setStoredData()
	{
		SharedPreferences settings = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		for (int i = 0; i < GameManager.NB_WORLD; i++)
		{
			String strKey = "m_world_" + i + "_data";
			editor.putString(strKey, m_world_result[i].getString());
			editor.commit();
		}
	}
}
