/*
 * Lets the user pick a sound (1 to 3) and a duration (5, 10 or 20 minutes) from two context menus,
 * and saves the pick as the int "music" or "minutes" in the private "sound" preferences file. Each
 * button opens its own menu on a tap; the menu is built in onCreateContextMenu and the choice is
 * handled in onContextItemSelected. After a recognised choice, if the main activity's shared
 * static playing flag is set, PlayMusicService is stopped and started again. The class also has a
 * static check for a WIFI or MOBILE connection.
 */
package com.DALTAVIA.MC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class Option extends Activity{

	Button setMusic,setMinutes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionswithadd);
		
		setMusic=findViewById(R.id.music);
		setMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			openContextMenu(setMusic);
			}
		});
		setMinutes=findViewById(R.id.time);
		setMinutes.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			openContextMenu(setMinutes);
			}
		});
		registerForContextMenu(setMinutes);
		registerForContextMenu(setMusic);
		
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items in both menus carry the button's id, so onContextItemSelected tells choices apart
		// only by their title text.
		if(v==setMusic){  
			menu.setHeaderTitle("Choose the music");      
			menu.add(0, v.getId(), 0, "Sound 1");      
			menu.add(0, v.getId(), 0, "Sound 2");
			menu.add(0, v.getId(), 0, "Sound 3");
		
		}
		if(v==setMinutes){  
			menu.setHeaderTitle("Choose the time");    
			menu.add(0,v.getId(),0,"5 Minute");
			menu.add(0,v.getId(),0,"10 Minute");
			menu.add(0,v.getId(),0,"20 Minute");
		}
	}
	public boolean onContextItemSelected(MenuItem item) {     
		  // Every choice goes to the one file "sound", under the key "music" or "minutes", with
		  // commit writing it right away.
		  SharedPreferences sp=getSharedPreferences("sound",Context.MODE_PRIVATE);     
		  SharedPreferences.Editor ed=sp.edit(); 
		 
		  if(item.getTitle()=="Sound 1"){     
		   ed.putInt("music", 1);     
		   ed.commit(); 
		 
		   }     
		  else if(item.getTitle()=="Sound 2"){     
		   ed.putInt("music", 2);     
		   ed.commit();     
		  
		   }     
		  else if(item.getTitle()=="Sound 3"){
		   ed.putInt("music", 3);     
		   ed.commit();     
		 
		   } 
		  else if(item.getTitle()=="5 Minute"){
		   ed.putInt("minutes", 5);     
		   ed.commit();     
		  
		   }
		  else if(item.getTitle()=="10 Minute"){
		   ed.putInt("minutes", 10);     
		   ed.commit();     
		 
		   }
		  else if(item.getTitle()=="20 Minute"){
		   ed.putInt("minutes", 20);     
		   ed.commit();     
		  
		   }
		  else{
		   // A title that matches none of the six choices returns false without writing anything
		   // or restarting the service.
		   return false;     
		   }
		  // Only a running service is restarted after a change; if nothing is playing, the new
		  // value is just saved.
		  if(ScarySoundAppActivity.playing==true) { 			  
		   stopService(new Intent(Option.this, PlayMusicService.class));
		   startService(new Intent(Option.this, PlayMusicService.class));
		   ScarySoundAppActivity.playing = true;    
		  }
		  return true;
		 
		  }  
	 
	/**
	 * Scans every NetworkInfo and returns true if any WIFI or MOBILE entry is connected. For
	 * example, Wi-Fi down and mobile connected gives true; other network types are ignored.
	 */
	public static boolean haveNetworkConnection(Context contex) {
         boolean haveConnectedWifi = false;
         boolean haveConnectedMobile = false;
 
         ConnectivityManager cm = (ConnectivityManager) contex
                         .getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo[] netInfo = cm.getAllNetworkInfo();
         for (NetworkInfo ni : netInfo) {
                 if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                         if (ni.isConnected())
                                 haveConnectedWifi = true;
                 if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                         if (ni.isConnected())
                                 haveConnectedMobile = true;
         }
         return haveConnectedWifi || haveConnectedMobile;
 }

}
