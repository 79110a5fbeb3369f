/*
 * Lists the kinds of game objects and turns their names, given as text, into constants.
 * getObjectType compares the text with each constant's exact name in turn and returns null when
 * none match.
 */
package ni.game.rocketstars;

public enum ObjectType 
{
	BLACK_HOLE,
	COIN,
	VOLEUR_COINS,
	OBJECT_TO_TAKE,
	GAS,
	INFINITE_GAZ,
	VOLEUR_GAZ,
	LIFE,
	SHIELD,
	MINE,
	PIEUVRE,
	MEDUSE,
	FLAME,
	LAVE,
	OVNI,
	ASTRE,
	SHIELD_SMALL,
	BONUS_TIME,
	VOLEUR_TIME,
	BASE_START,
	BASE_END,
	BASE_TRANSPORT,
	LEVEL_BORDER,
	;
	
	/**
	 * The match is exact and case-sensitive, since compareTo returns 0 only for equal strings.
	 * Every constant is reachable by its own name, and "SHIELD_SMALL" is not caught by "SHIELD".
	 * Unknown text returns null, and a null argument throws NullPointerException at the first
	 * compareTo.
	 */
	public static ObjectType getObjectType(String txt)
	{
		ObjectType obj = null;
		
		if(txt.compareTo("BLACK_HOLE") == 0)
		{
			obj = BLACK_HOLE;
		}else if(txt.compareTo("COIN") == 0)
		{
			obj = COIN;
		}else if(txt.compareTo("VOLEUR_COINS") == 0)
		{
			obj = VOLEUR_COINS;
		}else if(txt.compareTo("OBJECT_TO_TAKE") == 0)
		{
			obj = OBJECT_TO_TAKE;
		}else if(txt.compareTo("GAS") == 0)
		{
			obj = GAS;
		}else if(txt.compareTo("INFINITE_GAZ") == 0)
		{
			obj = INFINITE_GAZ;
		}else if(txt.compareTo("VOLEUR_GAZ") == 0)
		{
			obj = VOLEUR_GAZ;
		}else if(txt.compareTo("MINE") == 0)
		{
			obj = MINE;
		}else if(txt.compareTo("PIEUVRE") == 0)
		{
			obj = PIEUVRE;
		}else if(txt.compareTo("MEDUSE") == 0)
		{
			obj = MEDUSE;
		}else if(txt.compareTo("LAVE") == 0)
		{
			obj = LAVE;
		}else if(txt.compareTo("FLAME") == 0)
		{
			obj = FLAME;
		}else if(txt.compareTo("ASTRE") == 0)
		{
			obj = ASTRE;
		}else if(txt.compareTo("OVNI") == 0)
		{
			obj = OVNI;
		}else if(txt.compareTo("LIFE") == 0)
		{
			obj = LIFE;
		}else if(txt.compareTo("SHIELD") == 0)
		{
			obj = SHIELD;
		}else if(txt.compareTo("SHIELD_SMALL") == 0)
		{
			obj = SHIELD_SMALL;
		}else if(txt.compareTo("BONUS_TIME") == 0)
		{
			obj = BONUS_TIME;
		}else if(txt.compareTo("VOLEUR_TIME") == 0)
		{
			obj = VOLEUR_TIME;
		}else if(txt.compareTo("BASE_START") == 0)
		{
			obj = BASE_START;
		}else if(txt.compareTo("BASE_END") == 0)
		{
			obj = BASE_END;
		}else if(txt.compareTo("BASE_TRANSPORT") == 0)
		{
			obj = BASE_TRANSPORT;
		}else if(txt.compareTo("LEVEL_BORDER") == 0)
		{
			obj = LEVEL_BORDER;
		}
			
		return obj;
	}
}
