/*
 * Lets the user set an image password made of three taps on numbered screen areas, entered once
 * and then entered again to confirm. onCreate binds the areas bi1 to bi77 to a single click
 * handler and loads the chosen touch sound. onClick turns each tap into its area number and passes
 * it to addTouch, which gives vibration or sound feedback and appends the number to the current
 * entry. After three taps the first entry is held, and when a second entry equals it, the password
 * and type "4" are stored through DataBase and molochangepassword is started. onResume and onPause
 * share soundEnabled, so the stored sound setting is put back on leaving unless a new password was
 * saved.
 */
package com.melsano.appforlock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is itself the click listener for every area, so taps from all 77 views arrive at
 * one onClick.
 */
public class molochange_image_password extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Indexed by area number: only slots 1 to 77 receive a view, while slot 0 and slots 78 onward
	 * stay null.
	 */
	TextView[] molotview = new TextView[200];
	/**
	 * Entry stage: 0 before onCreate, 1 while the first three taps are taken, and 2 once they are
	 * held in molopwd1 and a confirming entry is expected. Only the first-entry branch of addTouch
	 * raises it, so it never passes 2.
	 */
	int molocout = 0;
	/**
	 * Area numbers of the current entry, joined without separators; for example, taps on 12, 5 and
	 * 40 give "12540".
	 */
	String molopwd;
	/**
	 * The first completed entry, null until molocout reaches 2; addTouch reads it only in stage 2,
	 * so it is never read while null.
	 */
	String molopwd1;
	/**
	 * Taps in the current entry, from 0 to 3; it is reset to 0 whenever an entry is moved to
	 * molopwd1 or fails to match.
	 */
	int molocounter;
	DataBase database;
	Vibrator molovbrate;
	/**
	 * Becomes true only after the new password is stored, so onPause then leaves the sound setting
	 * untouched.
	 */
	boolean passwordChanged=false;
	/**
	 * Holds the user's own sound setting, captured in onResume and written back in onPause.
	 */
	boolean soundEnabled=false;
	/**
	 * Set by the load listener, and read by addTouch before every play call.
	 */
	boolean loaded = false;
	 /**
	  * The pool allows up to 10 simultaneous streams on the music stream and is released in
	  * onDestroy.
	  */
	 private SoundPool molosoundPool;  
		/**
		 * Sample id returned by load and passed to play in addTouch.
		 */
		private int molosoundID;
		/**
		 * Forces sound on for as long as this screen is shown, whenever the stored password type
		 * contains "3"; onPause undoes this with the value captured here.
		 */
		@Override
	    protected void onResume() {
				// This must run before the insertsound below, so soundEnabled keeps the user's own
				// setting rather than the forced "true".
				if(database.getsound().contains("true"))
		        	soundEnabled=true;
		        	else
		        	soundEnabled=false;
				if(database.getpasswordtype().contains("3"))
					database.insertsound("true");
				super.onResume();
		    }
    /**
     * Sets up the full-screen layout, the touch sound, the vibrator and the 77 tap areas, then
     * starts the first entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.moloimage_password);
        // DataBase must exist before the sound-type lookups below and before onResume, which reads
        // from it.
        database = new DataBase(molochange_image_password.this);
        //loading the selected touch sound
		 molosoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			// Loading is asynchronous, so addTouch checks this flag before calling play.
			molosoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	 			
	 			@Override
	 			public void onLoadComplete(SoundPool molosoundPool, int sampleId,
	 					int status) {
	 				loaded = true;
	 				
	 			}
	 		});
				// Tests the stored sound type for "1", "2", "3" and "4" in that order using
				// contains, so the first digit found wins. Any other value loads mobis5.
				if(database.getsoundtype().contains("1"))
				molosoundID = molosoundPool.load(this, R.raw.mobis1, 1);
				else
					if(database.getsoundtype().contains("2"))
						molosoundID = molosoundPool.load(this, R.raw.mobis2, 1);
					else
						if(database.getsoundtype().contains("3"))
							molosoundID = molosoundPool.load(this, R.raw.mobis3, 1);
						else
							if(database.getsoundtype().contains("4"))
								molosoundID = molosoundPool.load(this, R.raw.mobis4, 1);
							else
							molosoundID = molosoundPool.load(this, R.raw.mobis5, 1);
		// Used for the 50 ms pulse on each tap and the 500 ms pulse after a failed confirmation.
		molovbrate = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);  
        // Moves the stage from 0 to 1, so the first completed entry is treated as the reference.
        molocout=molocout+1;
        molopwd="";        
        molocounter=0;
        // The array index equals the area number passed to addTouch, e.g. bi12 is stored in slot 12.
        molotview[1] = (TextView)findViewById(R.id.bi1);
       molotview[2] = (TextView)findViewById(R.id.bi2);
       molotview[3] = (TextView)findViewById(R.id.bi3);
	  molotview[4] = (TextView)findViewById(R.id.bi4);
	  molotview[5] = (TextView)findViewById(R.id.bi5);
	  molotview[6] = (TextView)findViewById(R.id.bi6);
	  molotview[7] = (TextView)findViewById(R.id.bi7);
	  molotview[8] = (TextView)findViewById(R.id.bi8);
	  molotview[9] = (TextView)findViewById(R.id.bi9);
	  molotview[10] = (TextView)findViewById(R.id.bi10);
	  molotview[11] = (TextView)findViewById(R.id.bi11);
	  molotview[12] = (TextView)findViewById(R.id.bi12);
	  molotview[13] = (TextView)findViewById(R.id.bi13);
	  molotview[14] = (TextView)findViewById(R.id.bi14);
	  molotview[15] = (TextView)findViewById(R.id.bi15);
	  molotview[16] = (TextView)findViewById(R.id.bi16);
	  molotview[17] = (TextView)findViewById(R.id.bi17);
	  molotview[18] = (TextView)findViewById(R.id.bi18);
	  molotview[19] = (TextView)findViewById(R.id.bi19);
	  molotview[20] = (TextView)findViewById(R.id.bi20);
	  molotview[21] = (TextView)findViewById(R.id.bi21);
	  molotview[22] = (TextView)findViewById(R.id.bi22);
	  molotview[23] = (TextView)findViewById(R.id.bi23);
	  molotview[24] = (TextView)findViewById(R.id.bi24);
	  molotview[25] = (TextView)findViewById(R.id.bi25);
	  molotview[26] = (TextView)findViewById(R.id.bi26);
	  molotview[27] = (TextView)findViewById(R.id.bi27);
	  molotview[28] = (TextView)findViewById(R.id.bi28);
	  molotview[29] = (TextView)findViewById(R.id.bi29);
	  molotview[30] = (TextView)findViewById(R.id.bi30);
	  molotview[31] = (TextView)findViewById(R.id.bi31);
	  molotview[32] = (TextView)findViewById(R.id.bi32);
	  molotview[33] = (TextView)findViewById(R.id.bi33);
	  molotview[34] = (TextView)findViewById(R.id.bi34);
	  molotview[35] = (TextView)findViewById(R.id.bi35);
	  molotview[36] = (TextView)findViewById(R.id.bi36);
	  molotview[37] = (TextView)findViewById(R.id.bi37);
	  molotview[38] = (TextView)findViewById(R.id.bi38);
	  molotview[39] = (TextView)findViewById(R.id.bi39);
	  molotview[40] = (TextView)findViewById(R.id.bi40);
	  molotview[41] = (TextView)findViewById(R.id.bi41);
	  molotview[42] = (TextView)findViewById(R.id.bi42);
	  molotview[43] = (TextView)findViewById(R.id.bi43);
	  molotview[44] = (TextView)findViewById(R.id.bi44);
	  molotview[45] = (TextView)findViewById(R.id.bi45);
	  molotview[46] = (TextView)findViewById(R.id.bi46);
	  molotview[47] = (TextView)findViewById(R.id.bi47);
	  molotview[48] = (TextView)findViewById(R.id.bi48);
	  molotview[49] = (TextView)findViewById(R.id.bi49);
	  molotview[50] = (TextView)findViewById(R.id.bi50);
	  molotview[51] = (TextView)findViewById(R.id.bi51);
	  molotview[52] = (TextView)findViewById(R.id.bi52);
	  molotview[53] = (TextView)findViewById(R.id.bi53);
	  molotview[54] = (TextView)findViewById(R.id.bi54);
	  molotview[55] = (TextView)findViewById(R.id.bi55);
	  molotview[56] = (TextView)findViewById(R.id.bi56);
	  molotview[57] = (TextView)findViewById(R.id.bi57);
	  molotview[58] = (TextView)findViewById(R.id.bi58);
	  molotview[59] = (TextView)findViewById(R.id.bi59);
	  molotview[60] = (TextView)findViewById(R.id.bi60);
	  molotview[61] = (TextView)findViewById(R.id.bi61);
	  molotview[62] = (TextView)findViewById(R.id.bi62);
	  molotview[63] = (TextView)findViewById(R.id.bi63);
	  molotview[64] = (TextView)findViewById(R.id.bi64);
	  molotview[65] = (TextView)findViewById(R.id.bi65);
	  molotview[66] = (TextView)findViewById(R.id.bi66);
	  molotview[67] = (TextView)findViewById(R.id.bi67);
	  molotview[68] = (TextView)findViewById(R.id.bi68);
	  molotview[69] = (TextView)findViewById(R.id.bi69);
	  molotview[70] = (TextView)findViewById(R.id.bi70);
	  molotview[71] = (TextView)findViewById(R.id.bi71);
	  molotview[72] = (TextView)findViewById(R.id.bi72);
	  molotview[73] = (TextView)findViewById(R.id.bi73);
	  molotview[74] = (TextView)findViewById(R.id.bi74);
	  molotview[75] = (TextView)findViewById(R.id.bi75);
	  molotview[76] = (TextView)findViewById(R.id.bi76);
	  molotview[77] = (TextView)findViewById(R.id.bi77);

	  // Every area shares this activity as its listener, and onClick tells the areas apart by id.
	  molotview[1].setOnClickListener(this);
	  molotview[2].setOnClickListener(this);
	  molotview[3].setOnClickListener(this);
	  molotview[4].setOnClickListener(this);
	  molotview[5].setOnClickListener(this);
	  molotview[6].setOnClickListener(this);
	  molotview[7].setOnClickListener(this);
	  molotview[8].setOnClickListener(this);
	  molotview[9].setOnClickListener(this);
	  molotview[10].setOnClickListener(this);
	  molotview[11].setOnClickListener(this);
	  molotview[12].setOnClickListener(this);
	  molotview[13].setOnClickListener(this);
	  molotview[14].setOnClickListener(this);
	  molotview[15].setOnClickListener(this);
	  molotview[16].setOnClickListener(this);
	  molotview[17].setOnClickListener(this);
	  molotview[18].setOnClickListener(this);
	  molotview[19].setOnClickListener(this);
	  molotview[20].setOnClickListener(this);
	  molotview[21].setOnClickListener(this);
	  molotview[22].setOnClickListener(this);
	  molotview[23].setOnClickListener(this);
	  molotview[24].setOnClickListener(this);
	  molotview[25].setOnClickListener(this);
	  molotview[26].setOnClickListener(this);
	  molotview[27].setOnClickListener(this);
	  molotview[28].setOnClickListener(this);
	  molotview[29].setOnClickListener(this);
	  molotview[30].setOnClickListener(this);
	  molotview[31].setOnClickListener(this);
	  molotview[32].setOnClickListener(this);
	  molotview[33].setOnClickListener(this);
	  molotview[34].setOnClickListener(this);
	  molotview[35].setOnClickListener(this);
	  molotview[36].setOnClickListener(this);
	  molotview[37].setOnClickListener(this);
	  molotview[38].setOnClickListener(this);
	  molotview[39].setOnClickListener(this);
	  molotview[40].setOnClickListener(this);
	  molotview[41].setOnClickListener(this);
	  molotview[42].setOnClickListener(this);
	  molotview[43].setOnClickListener(this);
	  molotview[44].setOnClickListener(this);
	  molotview[45].setOnClickListener(this);
	  molotview[46].setOnClickListener(this);
	  molotview[47].setOnClickListener(this);
	  molotview[48].setOnClickListener(this);
	  molotview[49].setOnClickListener(this);
	  molotview[50].setOnClickListener(this);
	  molotview[51].setOnClickListener(this);
	  molotview[52].setOnClickListener(this);
	  molotview[53].setOnClickListener(this);
	  molotview[54].setOnClickListener(this);
	  molotview[55].setOnClickListener(this);
	  molotview[56].setOnClickListener(this);
	  molotview[57].setOnClickListener(this);
	  molotview[58].setOnClickListener(this);
	  molotview[59].setOnClickListener(this);
	  molotview[60].setOnClickListener(this);
	  molotview[61].setOnClickListener(this);
	  molotview[62].setOnClickListener(this);
	  molotview[63].setOnClickListener(this);
	  molotview[64].setOnClickListener(this);
	  molotview[65].setOnClickListener(this);
	  molotview[66].setOnClickListener(this);
	  molotview[67].setOnClickListener(this);
	  molotview[68].setOnClickListener(this);
	  molotview[69].setOnClickListener(this);
	  molotview[70].setOnClickListener(this);
	  molotview[71].setOnClickListener(this);
	  molotview[72].setOnClickListener(this);
	  molotview[73].setOnClickListener(this);
	  molotview[74].setOnClickListener(this);
	  molotview[75].setOnClickListener(this);
	  molotview[76].setOnClickListener(this);
	  molotview[77].setOnClickListener(this);
	  }
    /**
     * Unless a password was saved, writes back the sound setting captured in onResume, which
     * undoes any forced "true".
     */
    @Override
    protected void onPause() {
		 if(!passwordChanged)
		 {
				 if(soundEnabled)
				 database.insertsound("true");
				 else
				 database.insertsound("false");	 
		 }
		super.onPause();
		}
    /**
     * Frees the pool's loaded samples; addTouch cannot run after this because the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
		molosoundPool.release();
		super.onDestroy();
    }
	   /**
	    * Turns the tapped area's id into its number. Every test is evaluated, but the ids differ,
	    * so at most one calls addTouch.
	    */
	   @Override
		public void onClick(View v) {
			// A tap on bi12, for example, fails every test except the one for bi12, so
			// addTouch("12") runs exactly once.
			if(v.getId()==R. id.bi1)
			  this.addTouch("1");
		      if(v.getId()==R. id.bi2)
			  this.addTouch("2");
			  if(v.getId()==R. id.bi3)
			  this.addTouch("3");
			  if(v.getId()==R. id.bi4)
			  this.addTouch("4");
			  if(v.getId()==R. id.bi5)
			  this.addTouch("5");
			  if(v.getId()==R. id.bi6)
			  this.addTouch("6");
			  if(v.getId()==R. id.bi7)
			  this.addTouch("7");
			  if(v.getId()==R. id.bi8)
			  this.addTouch("8");
			  if(v.getId()==R. id.bi9)
			  this.addTouch("9");
			  if(v.getId()==R. id.bi10)
			  this.addTouch("10");
			  if(v.getId()==R. id.bi11)
			  this.addTouch("11");
			  if(v.getId()==R. id.bi12)
			  this.addTouch("12");
			  if(v.getId()==R. id.bi13)
			  this.addTouch("13");
			  if(v.getId()==R. id.bi14)
			  this.addTouch("14");
			  if(v.getId()==R. id.bi15)
			  this.addTouch("15");
			  if(v.getId()==R. id.bi16)
			  this.addTouch("16");
			  if(v.getId()==R. id.bi17)
			  this.addTouch("17");
			  if(v.getId()==R. id.bi18)
			  this.addTouch("18");
			  if(v.getId()==R. id.bi19)
			  this.addTouch("19");
			  if(v.getId()==R. id.bi20)
			  this.addTouch("20");
			  if(v.getId()==R. id.bi21)
			  this.addTouch("21");
			  if(v.getId()==R. id.bi22)
			  this.addTouch("22");
			  if(v.getId()==R. id.bi23)
			  this.addTouch("23");
			  if(v.getId()==R. id.bi24)
			  this.addTouch("24");
			  if(v.getId()==R. id.bi25)
			  this.addTouch("25");
			  if(v.getId()==R. id.bi26)
			  this.addTouch("26");
			  if(v.getId()==R. id.bi27)
			  this.addTouch("27");
			  if(v.getId()==R. id.bi28)
			  this.addTouch("28"); 
			  if(v.getId()==R. id.bi29)
			  this.addTouch("29");
			  if(v.getId()==R. id.bi30)
			  this.addTouch("30");
			  if(v.getId()==R. id.bi31)
			  this.addTouch("31");
			  if(v.getId()==R. id.bi32)
			  this.addTouch("32");
			  if(v.getId()==R. id.bi33)
			  this.addTouch("33"); 
			  if(v.getId()==R. id.bi34)
			  this.addTouch("34");
			  if(v.getId()==R. id.bi35)
			  this.addTouch("35");
			  if(v.getId()==R. id.bi36)
			  this.addTouch("36");
			  if(v.getId()==R. id.bi37)
			  this.addTouch("37");
			  if(v.getId()==R. id.bi38)
			  this.addTouch("38");
			  if(v.getId()==R. id.bi39)
				  this.addTouch("39");
			  if(v.getId()==R. id.bi40)
				  this.addTouch("40");
			  if(v.getId()==R. id.bi41)
				  this.addTouch("41");
			  if(v.getId()==R. id.bi42)
				  this.addTouch("42");
			  if(v.getId()==R. id.bi43)
				  this.addTouch("43");
			  if(v.getId()==R. id.bi44)
				  this.addTouch("44");
			  if(v.getId()==R. id.bi45)
				  this.addTouch("45");
			  if(v.getId()==R. id.bi46)
				  this.addTouch("46");
			  if(v.getId()==R. id.bi47)
				  this.addTouch("47");
			  if(v.getId()==R. id.bi48)
				  this.addTouch("48");
			  if(v.getId()==R. id.bi49)
				  this.addTouch("49");
			  if(v.getId()==R. id.bi50)
				  this.addTouch("50");
			  if(v.getId()==R. id.bi51)
				  this.addTouch("51");
			  if(v.getId()==R. id.bi52)
				  this.addTouch("52");
			  if(v.getId()==R. id.bi53)
				  this.addTouch("53");
			  if(v.getId()==R. id.bi54)
				  this.addTouch("54");
			  if(v.getId()==R. id.bi55)
				  this.addTouch("55");
			  if(v.getId()==R. id.bi56)
				  this.addTouch("56");
			  if(v.getId()==R. id.bi57)
				  this.addTouch("57");
			  if(v.getId()==R. id.bi58)
				  this.addTouch("58");
			  if(v.getId()==R. id.bi59)
					  this.addTouch("59");
				  if(v.getId()==R. id.bi60)
					  this.addTouch("60");
				  if(v.getId()==R. id.bi61)
					  this.addTouch("61");
				  if(v.getId()==R. id.bi62)
					  this.addTouch("62");
				  if(v.getId()==R. id.bi63)
					  this.addTouch("63");
				  if(v.getId()==R. id.bi64)
					  this.addTouch("64");
				  if(v.getId()==R. id.bi65)
					  this.addTouch("65");
				  if(v.getId()==R. id.bi66)
					  this.addTouch("66");
				  if(v.getId()==R. id.bi67)
						  this.addTouch("67");
					  if(v.getId()==R.id.bi68)
						  this.addTouch("68");
					  if(v.getId()==R.id.bi69)
						  this.addTouch("69");
					  if(v.getId()==R.id.bi70)
						  this.addTouch("70");
					  if(v.getId()==R.id.bi71)
						  this.addTouch("71");
					  if(v.getId()==R.id.bi72)
						  this.addTouch("72");
					  if(v.getId()==R.id.bi73)
						  this.addTouch("73");
					  if(v.getId()==R.id.bi74)
						  this.addTouch("74");
					  if(v.getId()==R.id.bi75)
						  this.addTouch("75");
					  if(v.getId()==R.id.bi76)
						  this.addTouch("76");
					  // A view whose id is not among bi1 to bi77 matches no test, and nothing is
					  // recorded.
					  if(v.getId()==R.id.bi77)
						  this.addTouch("77");
			  }
	// records one touched area; after three touches the sequence is stored or checked against the first one
	public void addTouch(String area)
	{  
		// The settings are read from DataBase on every tap rather than cached. A 50 ms pulse is
		// given whenever the vibration setting contains "true".
		if(-1 != database.getvibarate().indexOf("true"))
		{       		
		 molovbrate.vibrate(50);
		}
		// The sound check uses the stored value, which on this screen may be the "true" forced in
		// onResume rather than the user's own choice.
		if(-1 != database.getsound().indexOf("true"))
		{
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Playback follows the music stream level; for example, level 6 of a maximum of 15 gives
		// 0.4 for both channels.
		float volume = actualVolume / maxVolume;
		// Taps made before the sample finishes loading make no sound but are still recorded below.
		if (loaded)  {
			molosoundPool.play(molosoundID, volume, volume, 1, 0, 1f);
		      }	
		}		
		// The number is appended before counting, so the third tap's number is part of the entry
		// that is checked.
		molopwd=molopwd+area;
		molocounter=molocounter+1;
		// Three taps complete an entry; because the counter is reset at that point, it is exactly
		// 3 here.
		if(molocounter>=3) 
		{
			// Stage 2: the confirming entry is compared with the held first entry.
			if(molocout>=2)
			{
				// The confirming entry must equal the first one whole.
				if(molopwd1.contentEquals(molopwd))
				{
		   // Set before anything else, so the onPause that follows finish skips restoring the
		   // sound setting.
		   passwordChanged=true;
		   // Stores the joined area string as the password and marks the password type as "4".
		   database.insertpassword(molopwd);
		   database.insertpasswordtype("4");
		   Intent intent = new Intent(getApplicationContext(),molochangepassword.class);
		   startActivity(intent);
		   // The toast is shown after finish and uses the application context, so it still appears
		   // as this activity closes.
		   finish();
		   Toast.makeText(getApplicationContext(),"Image Password Set",Toast.LENGTH_SHORT).show();		
		   }
				else
				{
					// On a mismatch molopwd1 and the stage stay as they are, so the user only
					// repeats the confirming entry, not the first one.
					Toast.makeText(molochange_image_password.this, "Touch area not Match", Toast.LENGTH_SHORT).show();
				    molopwd="";
				    molocounter=0;
				    // A longer 500 ms pulse distinguishes a failed confirmation from the 50 ms tap
				    // pulse.
				    if(-1 != database.getvibarate().indexOf("true"))
					molovbrate.vibrate(500);
				}
				}
			else
			{
				// Stage 1 is done: the entry is kept as the reference, the current entry is
				// cleared, and the stage moves to 2.
				molopwd1=molopwd;
				Toast.makeText(molochange_image_password.this, "Confirm Touch area", Toast.LENGTH_SHORT).show();
			    molopwd="";
			    molocounter=0;
			    molocout=molocout+1;  
			}
		}
	}
}
