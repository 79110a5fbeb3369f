package ni.engine.ui.dialog;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import ni.engine.NIEngine2D;
import ni.engine.Sprite;
import ni.engine.animation.Animation;
import ni.engine.animation.AnimationEventListener;

/**
 * A sprite that joins the engine root when shown and leaves it when closed, optionally through a
 * show and a close animation.
 */
public class Dialog extends Sprite implements AnimationEventListener {
	protected Animation m_showAnim = null;
	protected Animation m_closeAnim = null;
	
	public Dialog(Bitmap bmp, AssetManager am, float ratio) {
		super(bmp);
	}
	public void setAnimations(Animation showAnim, Animation closeAnim) {
		m_showAnim = showAnim;
		m_closeAnim = closeAnim;
		// Both report back to this dialog; the end of the close animation detaches it.
		if (m_showAnim != null) m_showAnim.addEventListener(this);
		if (m_closeAnim != null) m_closeAnim.addEventListener(this);
	}
	public void onAnimationEnd(Animation anim) {
		if (anim == m_closeAnim && m_parent != null) m_parent.removeChild(this);
	}
	public void show() {
		NIEngine2D engine = NIEngine2D.getEngine();
		if (m_showAnim == null) {
			// show from current position
			if (m_parent == null) engine.m_root.addChild(this);
		}else {
			// Attach before running the show animation so it plays on a dialog already in the
			// scene. Skipped when already parented, so a second show() does not add it twice.
			if (m_parent == null) engine.m_root.addChild(this);
			m_showAnim.execute();
		}
	}
	public void close() {
		NIEngine2D.getEngine();
		if (m_closeAnim == null) {
			if (m_parent != null) m_parent.removeChild(this);
		}else {
			// With a close animation set, close() only runs it; onAnimationEnd detaches the
			// dialog.
			if (m_parent != null) m_closeAnim.execute();
		}
	}

}
