/*
 * Plays a video from a byte range of a file into an OpenGL texture through a SurfaceTexture.
 * PlayVideo replaces any earlier playback and prepares the new one. onPrepared starts playback and
 * sets m_bVideoPlaying, which PauseVideo and ResumeVideo require, while onCompletion or StopVideo
 * reset the player and clear both flags. Decoder frames only increment a counter in
 * onFrameAvailable. Update, which must run on the thread holding the texture's GL context, latches
 * one frame per call and copies the texture transform into m_transform.
 */
package com.valdador.rogue.scorched;

import android.app.NativeActivity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class videoPlayer implements
		MediaPlayer.OnPreparedListener, 
		MediaPlayer.OnCompletionListener, 
		MediaPlayer.OnBufferingUpdateListener, 
		MediaPlayer.OnSeekCompleteListener,
		SurfaceTexture.OnFrameAvailableListener
		{

	/**
	 * Static, so all instances share one player. Each PlayVideo call releases the previous one and
	 * replaces it.
	 */
	private static MediaPlayer player;
	/**
	 * Unlike the player, the texture belongs to each instance and wraps the texture id passed to
	 * PlayVideo.
	 */
	private SurfaceTexture mSurface;
	
	/**
	 * Counts frames signalled but not yet latched; onFrameAvailable adds one and Update removes
	 * one, both under this object's lock.
	 */
	public int m_nSurfaceUpdate;
	public boolean m_bVideoRequested = false;
	public boolean m_bVideoPlaying = false;
	public boolean m_bLoop;
	/**
	 * Receives the 4x4 texture-coordinate matrix from getTransformMatrix, and stays all zero until
	 * the first frame is latched.
	 */
	public float m_transform[] = new float[16];
	
	public videoPlayer(){
		
		for (int i = 0; i < 16; i ++ ){
			m_transform[i] = 0.0f;
		}
		
	}

	
	public void PlayVideo(NativeActivity activity, int nTextureId, String path, int offset, int length, boolean loop) {
		ParcelFileDescriptor fd;
		AssetFileDescriptor afd;
		
		try {
			 fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			 // Only the range from offset to offset+length is played: offset 1024 with length
			 // 500000 covers bytes 1024 to 501023, so a video packed inside a larger file can be
			 // played.
			 afd = new AssetFileDescriptor(fd,offset,length);
			Log.v("VideoPlayer","Playing Video:" + path );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file returns before anything is released, so any current playback
			// continues.
			return;
		}
		
		// The previous video's player and texture are freed before new ones take their place.
		if (player != null) player.release();
		if (mSurface != null) mSurface.release();
		mSurface = new SurfaceTexture(nTextureId);
		mSurface.setOnFrameAvailableListener(this);
		m_bVideoRequested = true;
		m_bVideoPlaying = false;
		// The new texture has no pending frames, so the old count is cleared.
		m_nSurfaceUpdate = 0;
		m_bLoop = loop;
		
		player = new MediaPlayer();
		player.setOnPreparedListener (this);
		player.setOnCompletionListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		player.setLooping(loop);
		
		Surface s = new Surface(mSurface);
		player.setSurface(s);
		s.release();

		try {
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
			// prepare runs synchronously; after any of the three failures below, m_bVideoRequested
			// is cleared and m_bVideoPlaying stays false.
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			m_bVideoRequested = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bVideoRequested = false;
		} catch (IOException e) {
			e.printStackTrace();
			m_bVideoRequested = false;
		}
		// The player holds its own copy of the descriptor, so ours is closed.
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}
	
	public void StopVideo(){
	
		Log.v("VideoPlayer","StopVideo");
		
		// Needs PlayVideo to have created the static player first.
		player.reset();
		m_bVideoPlaying = false;
		m_bVideoRequested = false;
	}

	public void PauseVideo(){
		Log.v("VideoPlayer","PauseVideo");
		// m_bVideoPlaying is only true between onPrepared and a stop or completion, so pausing and
		// resuming are ignored at any other time.
		if (m_bVideoPlaying){
			Log.v("VideoPlayer","PauseVideo player.pause()");
			player.pause();
		}
	}
	
	public void ResumeVideo(){
		Log.v("VideoPlayer","ResumeVideo");
		if (m_bVideoPlaying){
			Log.v("VideoPlayer","ResumeVideo player.start()");
			player.start();
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v("VideoPlayer","onPrepared");
		mp.start();
		m_bVideoPlaying = true;
		Update();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v("VideoPlayer","onCompletion");
		// Returns the player to idle, so playing again needs a new PlayVideo.
		mp.reset();
		m_bVideoPlaying = false;
		m_bVideoRequested = false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
	
	public void Update(){
		Log.v("VideoPlayer","Update");	
		synchronized (this){
		// consume one pending frame and refresh the texture transform
		if (m_nSurfaceUpdate != 0){
			// One frame is consumed per call even if more are pending: with two frames signalled
			// the count is 2, and one Update latches the newest image and leaves 1.
			mSurface.updateTexImage();
			m_nSurfaceUpdate--;
			mSurface.getTransformMatrix(m_transform);
		}
		}
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surface) {
		// Synchronized on the same lock as Update's block, so increments from the listener thread
		// cannot race with Update's decrement.
		m_nSurfaceUpdate++;
	}
}
