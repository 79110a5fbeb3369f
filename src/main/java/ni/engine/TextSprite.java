/*
 * Draws a text string as a display object, using a typeface, size, fill colour and an optional
 * stroke outline, and then draws its children. draw temporarily replaces the canvas matrix with
 * the combined matrix so the text is drawn at local (0,0), and restores the old matrix before
 * drawing the children. getTextWidth measures the string apart from any drawing.
 */
package ni.engine;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import ni.engine.math.Vector2;

public class TextSprite extends DisplayObject
{	
    protected String m_text = "";
    protected Typeface m_font;
    protected float m_size;
    protected int m_color;
    private Vector2 v1 = new Vector2();
    private float[] m_matrixArr = new float[9];
    /**
     * A width of 0 or less skips the outline pass in draw.
     */
    protected float m_strokeWidth = 0;
    /**
     * Default outline colour is opaque black.
     */
    protected int m_strokeColor = 0xff000000;
           
    public TextSprite(Typeface font) 
    {
       	m_font = font;
       	m_size = 12;
     	// New text defaults to white at size 12.
     	m_color = Color.rgb(255, 255, 255);
     	setAntialiased(true);
    }
    
    public void setText(String text)
    {
    	m_text = text;
    }

    public String getText()
    {
    	return m_text;
    }
    
    public void setSize(float size)
    {
    	m_size = size;
    }
        
    public void setColor(int r, int g, int b)
    {
    	m_color = Color.rgb(r, g, b);
    }
    
    public void setStrokeColor(int color)
    {
    	m_strokeColor = color;
    }
    
    public void setStrokeWidth(float w)
    {
    	m_strokeWidth = w;
    }
    
    @Override
    public void draw(Canvas c, Paint p, Matrix combinedMatrix)
    {
    	if(!m_isVisible)
            return;
    	
    	p.setAlpha(Math.round(m_alpha));

        Matrix cbn = m_combinedMatrixCpy;
        cbn.set(combinedMatrix);
        cbn.preConcat(getLocalDrawCombinedMatrix());
       
        // The current canvas matrix is saved so it can be restored before the children and later
        // siblings are drawn.
        Matrix temp = c.getMatrix();
        c.setMatrix(cbn);
        
        p.setTypeface(m_font);    
        p.setColor(m_color);
        // setColor replaces the paint's alpha with that of the colour, so the object's alpha must
        // be applied again afterwards.
        p.setAlpha(Math.round(m_alpha));
        p.setTextSize(m_size);
        p.setAntiAlias(m_isAntialiased);
        p.setStyle(Paint.Style.FILL);
        
        // Text is drawn with its baseline at the local origin, so the glyphs extend upward from
        // the object's position.
        c.drawText(m_text, 0, 0, p);
        
        if(m_strokeWidth > 0)
        {
	        // The outline is drawn after the fill so it sits on top of it.
	        p.setStyle(Paint.Style.STROKE);
	        p.setStrokeWidth(m_strokeWidth);
	        p.setColor(m_strokeColor);
	        // Alpha is re-applied after the stroke colour for the same reason as for the fill.
	        p.setAlpha(Math.round(m_alpha));
	        
	        c.drawText(m_text, 0, 0, p);
        }

        c.setMatrix(temp);
        
        cbn.set(combinedMatrix);
        cbn.preConcat(getLocalCombinedMatrix());
        
        for(int i=0; i<m_children.size(); i++)
        {
             DisplayObject child = m_children.get(i);
             child.draw(c, p, cbn);
        }
    }
          
    /**
     * Loads the typeface from an asset path and wraps it in a new sprite with default size and
     * colour.
     */
    public static TextSprite createFromAssets(AssetManager am, String path)
    {
    	Typeface font = Typeface.createFromAsset(am, path);
    	return new TextSprite(font);
    }
    
    /**
     * A fresh Paint uses only size and typeface, so the result ignores stroke width and any
     * scaling from the display tree.
     */
    public float getTextWidth()
    {
    	Paint p = new Paint();
    	p.setTextSize(m_size);
    	p.setTypeface(m_font);
    	
    	return p.measureText(m_text);
    }
}
