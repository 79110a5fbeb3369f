package ni.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import ni.engine.NIEngine2D;

public class SoundManager
{

    private static SoundManager m_manager = null;
    private MediaPlayer m_mediaPlayer = null;
    private HashMap<Integer, Integer> m_soundList = new HashMap<Integer, Integer>();
    private AudioManager m_audioManager = null;
    private Context m_context = null;
    private SoundPool m_soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 100);
    
	private SoundManager()
	{
		m_mediaPlayer = new MediaPlayer();
	}
	
	/**
	 * Récuperation de l'instance
	 */
	public static SoundManager instance()
	{
		if(m_manager == null)
		{
			m_manager = new SoundManager();
		}
		
		return m_manager;
	}

	/**
	 * Initialisation du SoundManager
	 * @param c
	 */
	public void init(Context c)
	{
        m_context = c;
        m_audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

	}

    /**
     * Chargement son depuis fichier asset
     */
    public void loadSoundFromAsset(AssetManager am, String path, int userID)
    {
        AssetFileDescriptor afd;
        try
        {
            afd  = am.openFd(path);
        }
        catch (IOException e)
        {
            Log.d(NIEngine2D.TAG, "SoundManager::loadSoundFromAsset "+ "Cannot load sound " + path);
            return;
        }

        /* chargement son */
        int internalID;
        internalID = m_soundPool.load(afd, 1);
        try
        {
            afd.close();
        }
        catch (IOException e)
        {
        }

        m_soundList.put(userID, internalID);

    }

    /**
     *
     * Initialisation listener de chargement des sons
     *
    */
    public void setListener(SoundPool.OnLoadCompleteListener listener)
    {
        m_soundPool.setOnLoadCompleteListener(listener);
    }

    /**
     * Démarrage de la musique
     * @param id
     * @param volume valeur entre 0 et 1
     */
    public void playLoop(int id, float volume)
    {
        // Le lecteur précédent est libéré avant d'en créer un autre
        if(m_mediaPlayer != null)
        {
            m_mediaPlayer.release();
        }
        m_mediaPlayer = MediaPlayer.create(m_context, id);
        m_mediaPlayer.setVolume(volume,volume);
        m_mediaPlayer.setLooping(true);
        m_mediaPlayer.start();
    }
    
    /**
     * Joue un son
     * @param userID
     * @param volume valeur entre 0 et 1
     * @return identifiant du son (streamID)
     */
    public int playOnce(int userID, float volume)
    {
        // TODO: test son chargé?
        return m_soundPool.play(m_soundList.get(userID), volume, volume, 1, 0, 1.0f);
    }
    
    /**
     * Arrêt de la musique
     */
    public void stopMusic()
    {
    	if(m_mediaPlayer != null)//Si un son a été chargé auparavent
    	{
    		m_mediaPlayer.stop();
    	}
    }
    
    /**
     * Destruction des sons
     */
    public void onDestroy()
    {
    	if(m_mediaPlayer != null)
    	{
    		m_mediaPlayer.release();
    	}

        m_soundPool.release();
        m_soundPool = null;
        m_soundList.clear();
    	m_audioManager.unloadSoundEffects();
    	m_manager = null;
    	m_context = null;
    }
}
