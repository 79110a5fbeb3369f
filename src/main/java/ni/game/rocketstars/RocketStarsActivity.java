/*
 * Hosts the game screen: onCreate sets up a title-less portrait window and inflates the layout
 * that holds the RocketStarsView. The lifecycle callbacks pass pause and resume on to that view.
 * onDestroy frees the GameManager's memory and clears its static references. Back presses are
 * routed by the GameManager's current page, while holding the lock of the view's SurfaceHolder, so
 * that this routing never runs at the same time as other code that locks on that holder.
 */
package ni.game.rocketstars;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;

import cn.bhotk.jiaqhp;
import cn.ziv.tetvy.ulyns;

import ni.app.GameView;

public class RocketStarsActivity extends Activity 
{
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        jiaqhp.x(this);
        ulyns.init(this);
        
        Log.d("MovieClip", "RocketStarsActivity->onCreate");
        
        // requestWindowFeature must run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.main);
    }
    
    
    
    
	//Fermer l'activité si on appuie sur le bouton back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// The view is looked up by id on every key press and cast to RocketStarsView, which is the
    	// type that exposes m_gameManager.
    	RocketStarsView mView = (RocketStarsView)findViewById(R.id.rocketStarsView1);

		SurfaceHolder surfaceHolder = mView.getHolder();
		synchronized (surfaceHolder) 
		{
    	
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {
		    	// Back on the intro or world page closes the activity, the win, lose and more-games
		    	// pages open the level dialog, the level page the world dialog, and the game page
		    	// only sets a flag for the game manager to act on.
		    	if(mView.m_gameManager.m_page_open == GameManager.PAGE_INTRO
		    	|| mView.m_gameManager.m_page_open == GameManager.PAGE_WORLD)
		    	{
		    		finish();
		    	}
		    	else
		    		if(mView.m_gameManager.m_page_open == GameManager.PAGE_WIN
		    		|| mView.m_gameManager.m_page_open == GameManager.PAGE_LOSE)
		    		{
		    			mView.m_gameManager.showLevelDialog();
		    		}
		    		else
		    			if(mView.m_gameManager.m_page_open == GameManager.PAGE_GAME)
		    			{
		    				mView.m_gameManager.m_veut_ouvrir_dialog_level = true;
		    			}
		    			else
		    				if(mView.m_gameManager.m_page_open == GameManager.PAGE_LEVEL)
		    				{
		    					mView.m_gameManager.showWorldDialog();
		    				}
		    				else
		    					if(mView.m_gameManager.m_page_open == GameManager.PAGE_MORE_GAMES)
		    					{
		    						mView.m_gameManager.showLevelDialog();
		    					}
	                
	            // Both branches return false and never call super, so every key event, including a
	            // handled back press, is reported to the caller as not consumed.
	            return false;
	        }
	        return false;
		}
    }
    
    @Override
	protected void onPause() 
    {
    	Log.d("MovieClip", "OnPause");
		GameView v = (GameView) findViewById(R.id.rocketStarsView1);
		// The view is notified before super.onPause, so the game can react while the activity is
		// still in its pre-pause state.
		v.onApplicationPause();
		super.onPause();
	}
    
    @Override
	protected void onResume() 
    {
    	Log.d("MovieClip", "onResume");
		GameView v = (GameView) findViewById(R.id.rocketStarsView1);
		// The view is told to resume before super.onResume runs.
		v.onApplicationResume();
		super.onResume();
	}
    
    @Override
	protected void onDestroy() 
    {
    	super.onDestroy();
		
		RocketStarsView mView = (RocketStarsView)findViewById(R.id.rocketStarsView1);
		
		// The static m_gameMng is read here rather than the view's field, because it may point to
		// an instance other than mView.m_gameManager, or to none.
		Log.d("MovieClip", "~~ ~~~~ ~~~~ ~~> " + GameManager.m_gameMng);
		
		// m_gameMng may already be null, for example if no scene was ever created, so clearMemory
		// is only called on a live instance.
		if(GameManager.m_gameMng != null)
		{
			GameManager.m_gameMng.clearMemory();
		}

		
		// These GameManager fields are static and outlive the activity, so they are nulled here to
		// stop them from holding this activity's assets, context and managers after destruction.
		GameManager.m_assetmanager = null;
		
		mView.m_gameManager = null;
		
		GameManager.m_context = null;
		
		GameManager.m_manageStoredData = null;
		
		GameManager.m_pubManager = null;
		
		mView.m_gameManager = null;	
		
		GameManager.m_gameMng = null;
		
	}
}
