package com.DALTAVIA.MC;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

/**
 * Plays the sound chosen on the Option screen over and over, for the minutes chosen there, then
 * stops itself. Unset, the choices are the first items of Option's menus: Sound 1, 5 minutes.
 */
public class PlayMusicService extends Service {
	MediaPlayer player;
	Handler handler=new Handler();
	Runnable stop=new Runnable() {
		
		@Override
		public void run() {
			stopSelf();
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences sp=getSharedPreferences("sound",Context.MODE_PRIVATE);
		int music=sp.getInt("music", 1);
		int minutes=sp.getInt("minutes", 5);
		if(music==2){
			player=MediaPlayer.create(this, R.raw.sound2);
		}
		else if(music==3){
			player=MediaPlayer.create(this, R.raw.sound3);
		}
		else{
			// Any stored value other than 2 or 3, including the default 1, plays sound1.
			player=MediaPlayer.create(this, R.raw.sound1);
		}
		player.setLooping(true);
		player.start();
		// The stop runs after the chosen minutes, for example 5 × 60,000 = 300,000 ms. Its
		// stopSelf leads to onDestroy.
		handler.postDelayed(stop, minutes*DateUtils.MINUTE_IN_MILLIS);
		ScarySoundAppActivity.playing=true;
		ScarySoundAppActivity.setStop();
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		// Drops a timed stop that has not run yet, so it cannot fire once this service is gone.
		handler.removeCallbacks(stop);
		if(player!=null){
			player.stop();
			player.release();
		}
		ScarySoundAppActivity.setPlay();
		super.onDestroy();
	}
}
