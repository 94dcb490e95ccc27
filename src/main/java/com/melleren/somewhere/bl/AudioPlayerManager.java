/*
 * Plays short sound resources through one shared MediaPlayer that sits behind a process-wide
 * singleton. The manager holds a single AudioPlayer, and every setter and getter reads or writes
 * that player's fields. Each play releases the previous MediaPlayer and creates a new one for the
 * requested resource. The mute and force-stop flags decide whether a call is ignored.
 */
package com.melleren.somewhere.bl;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melleren.somewhere.R;

import java.io.FileDescriptor;

public class AudioPlayerManager {
	
	/**
	 * Created on the first getInstance call and never replaced, so the Context passed on that
	 * first call is the one kept for all later playback.
	 */
	private static AudioPlayerManager manager=null;
	private AudioPlayer player;
	private AudioPlayerManager(Context context){
		player = new AudioPlayer(context);
	}
	public static AudioPlayerManager getInstance(Context context){
		if(manager==null){
			manager=new AudioPlayerManager(context); 
		}
		return  manager;
	}
	
	public void playAudio(MotionEvent event){
	}	
	public void playAudio(KeyEvent event){
		//this no need this method
	}	
	public void playAudio(int resourceId){
		player.play(resourceId);
	}
	
	
	
	public void setForceStopWhenPlaying(boolean value){
		player.forceStopWhenPlaying=value;
	}
	
	public boolean isForceStopWhenPlaying(){
		return player.forceStopWhenPlaying;
	}
	
	public void setMute(boolean value){
		player.mute=value;
	}
	
	public boolean isMute(){
		return player.mute;
	}
	
	/**
	 * Returns false until a play has created a MediaPlayer, and also after a failed create,
	 * because the field is then null.
	 */
	public boolean isPlaying(){
		if(player.mediaPlayer==null)
			return false;
		return player.mediaPlayer.isPlaying();
	}
	
	public void stop(){
		if(player.mediaPlayer==null)
			return;
		player.mediaPlayer.stop();
	}
	
	/**
	 * 音频播放
	 *
	 */
	private class AudioPlayer{
		Context context;
		MediaPlayer mediaPlayer;
		boolean mute;
		boolean forceStopWhenPlaying;//播放的时候是否强制停止播放
		FileDescriptor fd;
		AudioPlayer(Context context){
			this.context=context;
			this.forceStopWhenPlaying=false;
		}
	
		/**
		 * Returns true only when a new sound actually starts. It returns false when muted, when
		 * the id is 0 or negative, when creation fails, or when a sound is still playing and
		 * forceStopWhenPlaying is false.
		 */
		boolean play(int resourceId){
			
			if(mute)
				return false;		
			
			if(resourceId<=0)
				return false;
			
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
				if(!forceStopWhenPlaying){
					return false;
				}else{
					mediaPlayer.stop();
				}
			}
			// The old player is released before a new one is created, so at most one MediaPlayer
			// is held at a time.
			if(mediaPlayer!=null){
				mediaPlayer.release();
			}
			mediaPlayer= MediaPlayer.create(context, resourceId);
			if(mediaPlayer!=null){
				mediaPlayer.setVolume(Integer.MAX_VALUE, Integer.MAX_VALUE);
				mediaPlayer.start();
				return true;
			}else{
				return false;
			}
		}
	}
	
	
	/** 
	 * 默认声音类型
	 *
	 */
	public final class AudioType{
		/**
		 * ALERT_ERROR and ALERT_NOTIFY point to the same raw resource, so both play the same
		 * sound.
		 */
		public final static int ALERT_ERROR=R.raw.notify;
		public final static int ALERT_NOTIFY=R.raw.notify;
		public final static int ALERT_LOAD=R.raw.alertload;
	}
	
}
