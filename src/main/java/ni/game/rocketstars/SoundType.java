package ni.game.rocketstars;

/**
 * Names the sound effects the game tells apart, one constant for each.
 */
public enum SoundType 
{
	CRASH_FUSEE,
	COIN,
	STAR,
	BOMB,
}
