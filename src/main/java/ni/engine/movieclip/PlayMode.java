/*
 * How a MovieClip behaves on reaching its last frame, or stays halted.
 */
package ni.engine.movieclip;

public enum PlayMode {
	STOPPED,
	PLAY_ONCE,
	PLAY_LOOP,
	PLAY_ONCE_AND_DESTROY,
	PLAY_ONCE_AND_HIDE
}
