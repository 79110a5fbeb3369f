package ni.game.rocketstars;

/**
 * Names the kinds of information text the game can report.
 */
public enum TypeInfoText 
{
	LOW_FUEL,
	TIME,
	LANDING_TO_FAST,
	LANDING_OUT,
	WALL_CRASH,
	FUEL_MAX,
}
