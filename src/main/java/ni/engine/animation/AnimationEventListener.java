/*
 * Callback that an Animation's dispatchEvent uses when that animation ends.
 */
package ni.engine.animation;

public interface AnimationEventListener {
	public void onAnimationEnd(Animation animation);
}
