/*
 * Selects which Easing curve TweenerParams applies; EASE_NONE takes the Linear path.
 */
package ni.tweener.easing;

public enum EasingMethod 
{
	EASE_IN,
	EASE_OUT,
	EASE_INOUT,
	EASE_NONE,
}
