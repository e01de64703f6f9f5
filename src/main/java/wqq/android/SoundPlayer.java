/*
 * Plays one sound resource through a pool of MediaPlayer instances so plays can overlap. init
 * preloads four players, Play takes a ready one or creates a new one, and the completion listener
 * releases each finished player and drops it from the in-use list.
 */
package wqq.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

public class SoundPlayer {
	Context m_context;
	int m_iResourceId;
	List<MediaPlayer> m_listReady	= new LinkedList<MediaPlayer>();
	List<MediaPlayer> m_listUsing	= new LinkedList<MediaPlayer>();
	Toast m_toast;
	static final int m_iReadyNum	= 4;
	
	public SoundPlayer(Context context, int iResourceId) {
		m_context		= context;
		m_iResourceId	= iResourceId;
	}
	
	public boolean init() {
		boolean bResult	= true;
		for(int ii=0;ii<m_iReadyNum;ii++) {
			MediaPlayer mp	= CreateMediaPlayer(); 
			if(mp==null) {
				// A failed creation only makes the result false; players that were created stay in
				// the ready list.
				bResult	= false;
			} else {
				m_listReady.add(mp);
			}
		}
		return bResult;
	}
    
	public boolean Play() {
		MediaPlayer mp	= null;
		if(m_listReady.isEmpty()) {
			mp	= CreateMediaPlayer();
			if ( mp == null ) return false;
		} else {
			mp	= m_listReady.remove(0);
		}
		mp.start();
		m_listUsing.add(mp);
		return true;
	}

    MediaPlayer CreateMediaPlayer() {
    	MediaPlayer mp	= MediaPlayer.create(m_context, m_iResourceId);
    	if(mp==null) {
    		return null;
    	}
    	mp.setOnCompletionListener(m_listener);
    	return mp;
    }
	
    public void release() {
    	for(MediaPlayer mp:m_listReady) {
    		mp.release();
    	}
    	for(MediaPlayer mp:m_listUsing) {
    		mp.release();
    	}
    }

    MediaPlayer.OnCompletionListener m_listener	= new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// A finished player is released instead of going back to the ready list, so the
			// preloaded pool shrinks with each play.
			mp.release();
			m_listUsing.remove(mp);
		}
	};
}
