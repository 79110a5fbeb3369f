package ni.engine;

import android.graphics.Bitmap;

import ni.utils.Box2dUtils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

/**
 * Sprite with a Box2D body the size of its bitmap; the body follows setPosition, so touches on the
 * sprite reach it as targeted events.
 */
public class Box2dSprite extends Sprite
{
	protected Body m_body;

	private Vec2 v1 = new Vec2();
	private Vec2 v2 = new Vec2();

	public Box2dSprite(Bitmap bmp, BodyType type, float density, float restitution, float friction,
			float mass, boolean allowSleep)
	{
		super(bmp);
		m_body = Box2dUtils.createBodyFromBitmap(NIEngine2D.getEngine(), bmp, type, density, restitution,
				mass, friction, allowSleep);
		m_body.setUserData(this);
	}

	public Body getBody()
	{
		return m_body;
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);

		v1.set(x, y);
		NIEngine2D.getEngine().getViewport().getScreenToWorld(v1, v2);
		m_body.setTransform(v2, m_body.getAngle());
	}
}
