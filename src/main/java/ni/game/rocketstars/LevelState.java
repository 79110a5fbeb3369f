/*
 * Lists the three states a level can be in.
 */
package ni.game.rocketstars;

public enum LevelState {
	OPEN,
	CLOSED_BUT_FREE,
	CLOSED_AND_PAYING
}
