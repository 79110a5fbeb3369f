/*
 * Selects which readout a value passed to a menu bar's updateInfo changes.
 */
package ni.game.rocketstars;

public enum MenuObject 
{
	ITEM_OBJECTIF,
	COIN,
	LIVE,
	GAZ,
	LEVEL,
	SPEED,
	TIME
}
