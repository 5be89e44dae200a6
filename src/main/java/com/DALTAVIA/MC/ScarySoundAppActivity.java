/*
 * Runs the main screen, where the play area starts or stops PlayMusicService and flips the static
 * playing flag, which Option also reads. The option button opens Option. The bottom ad layout is
 * hidden when there is no network. Views and resources are kept in static fields so that the
 * static setPlay and setStop can change the icon and label; those fields are only set once
 * onCreate has run. The back key asks for confirmation, then stops the service and closes the
 * activity.
 */
package com.DALTAVIA.MC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScarySoundAppActivity extends Activity {
	/**
	 * Static, so they outlive this instance and are shared with the static methods below; they are
	 * null until onCreate sets them.
	 */
	static Button moreapp,option;
	/**
	 * True while the app has started the music service. Set here, in Option, and cleared by
	 * setPlay and by exit.
	 */
	static boolean playing=false;
	static LinearLayout play,layout;
	static TextView tx;
	static ImageView im;
	static Resources res;
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
	       setContentView(R.layout.mainwithadds);	       
	       res=getResources();
	      play=findViewById(R.id.play);
	       option=findViewById(R.id.option);
	       moreapp=findViewById(R.id.moreapp);
	       im=findViewById(R.id.im);
	       tx=findViewById(R.id.text);
	       layout=findViewById(R.id.bottomadd);
	       // With no WIFI or MOBILE connection, the bottom ad area is hidden and takes no space.
	       if(haveNetworkConnection(ScarySoundAppActivity.this)==false ){
	       layout.setVisibility(View.GONE);
	       }
	      
	     play.setOnClickListener(new View.OnClickListener() {
			  	
			  	@Override
			  	public void onClick(View v) {
			  			   // One area works as a toggle: with playing false it starts the service,
			  			   // otherwise it stops it, and the flag is flipped either way.
			  			   if(playing==false){ 
			  	 
			  					   				// perform action on click    			   
			  					   				startService(new Intent(ScarySoundAppActivity.this,PlayMusicService.class));
			  					   				playing = true;
			  					   				
			  					   }
					   else if(playing==true){	   
		  					   		stopService(new Intent(ScarySoundAppActivity.this, PlayMusicService.class)); 
		  					   		playing = false;
		  					   		
					  	  		}
			 
			 
					      }
						});
	     
	     option.setOnClickListener(new View.OnClickListener() {
	    	 	 	
	    	 	@Override
	    	 	public void onClick(View v) {
	    	 	
	    	 		startActivity(new Intent(ScarySoundAppActivity.this, Option.class));
	    	 	}
	    	 });
	      
	     
	   }

	   /**
	    * Shows the play icon and "Play" and clears playing; setStop changes only the icon and
	    * label and leaves the flag as it is.
	    */
	   public static void setPlay(){
					
		   		   im.setImageDrawable(res.getDrawable(R.drawable.pl));
		   		   tx.setText("Play");
		   		   playing=false;
		   		   }
	    
	   public static void setStop(){
	   		   im.setImageDrawable(res.getDrawable(R.drawable.sp));
	   		   tx.setText("Stop"); 
	   		   }
	   	
	   /**
	    * Same logic as Option.haveNetworkConnection: true only if a WIFI or MOBILE entry is
	    * connected.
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
   	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		// Check that the key is the back key
   		if(keyCode == KeyEvent.KEYCODE_BACK)
   		{	
   			AlertDialog.Builder ab=new AlertDialog.Builder(this);
			ab.setMessage("Do You really want to exit?");
			ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming stops the music and resets the flag before finishing, so a later
					// launch starts with playing false.
					stopService(new Intent(ScarySoundAppActivity.this, PlayMusicService.class)); 
					playing=false;
					finish();
					
				}
			});
			// A null listener means "No" just closes the dialog and the activity stays open.
			ab.setNegativeButton("No",null);
			ab.create();
			ab.show();
			// consume the key so the activity stays open until the user confirms
			return true;
		
		}
   		// Every key other than back gets the default handling.
   		return super.onKeyDown(keyCode, event);
   	 
		}
	
}
