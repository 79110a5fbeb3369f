/*
 * Draws a single bitmap as a display object and then draws its children beneath it in the tree.
 * draw composes the parent's matrix with the local draw matrix for the bitmap and with the local
 * matrix for the children, reusing one matrix object for both. Width and height scale the bitmap's
 * pixel size by the combined scale.
 */
package ni.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import ni.factory.NIBitmapFactory;

public class Sprite extends DisplayObject
{	
    protected Bitmap m_bitmap = null;
       
    public Sprite() 
    {
    }
    
    public Sprite(Bitmap bmp)
    {
    	m_bitmap = bmp;
    }
        
    public void setBitmap(Bitmap bmp)
    {
    	m_bitmap = bmp;
    }
    
    public void draw(Canvas c, Paint p, Matrix combinedMatrix)
    {
        if(!m_isVisible)
            return;
                    
        // m_alpha is rounded because Paint takes an integer alpha in 0-255.
        p.setAlpha(Math.round(m_alpha));
        p.setDither(true);
        
        // The reused matrix avoids an allocation on every frame and is rebuilt twice per call.
        Matrix cbn = m_combinedMatrixCpy;
        cbn.set(combinedMatrix);
        cbn.preConcat(getLocalDrawCombinedMatrix());
        
        c.drawBitmap(m_bitmap, cbn, p);                
        
        // Children get the local combined matrix rather than the draw matrix, so draw-only
        // adjustments to the bitmap do not move them.
        cbn.set(combinedMatrix);
        cbn.preConcat(getLocalCombinedMatrix());
        
        for(int i=0; i<m_children.size(); ++i)
        {
            DisplayObject child = m_children.get(i);
            child.draw(c, p, cbn);
        }
    }
       
    public float getWidth() 
    {
    	PointF scale = getCombinedScale();
    	// For example, a 64-pixel-wide bitmap with a combined x scale of 0.5 reports 32.
    	return m_bitmap.getWidth() * scale.x;
    }
    
    public float getHeight() 
    {
    	PointF scale = getCombinedScale();
    	return m_bitmap.getHeight() * scale.y;
    }
    
    public int getOriginalWidth()
    {
    	return m_bitmap.getWidth();
    }
    
    public int getOriginalHeight()
    { 
    	return m_bitmap.getHeight();
    }  
    
	static public Sprite createFromAssets(AssetManager am, String assetName, float scale)
    {
		Bitmap bmp = NIBitmapFactory.instance().getBitmap(am, assetName, scale);
		
    	return new Sprite(bmp);
    }    
}
