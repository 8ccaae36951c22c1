/*
 * An Android screen that sets a new four-digit PIN: the user types it once, types it again to
 * confirm, and on a match it is saved through DataBase with password type "1" and the screen
 * closes. onCreate builds a SoundPool, loads a click sound chosen by the stored sound type, styles
 * the ten-key pad and wires each key to append its digit and call check(). check() drives the
 * two-step flow through stepCount and digitCount. set() takes the key, dot and background images
 * from the stored theme and background packages, and resets them to this app's defaults when those
 * packages can't be found. onResume and onPause save and restore the sound setting around this
 * screen.
 */
package com.melsano.appforlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Entry state lives across clicks: password holds the digits of the current attempt, firstPassword
 * the first entry, and stepCount is 1 while entering and 2 while confirming.
 */
public class molochange_pin_password extends AppCompatActivity {
	DataBase database;
	TextView keypadButton1, keypadButton2, keypadButton3, keypadButton4, keypadButton5, keypadButton6, keypadButton7,
			keypadButton8, keypadButton9, keypadButton0;
	RelativeLayout mainLayout, dotLayout1, dotLayout2, dotLayout3, dotLayout4;
	TextView dotView1, dotView2, dotView3, dotView4;
	/**
	 * Starts at 0, and onCreate raises it to 1 before choosing the title; check() moves it to 2
	 * after the first four digits.
	 */
	int stepCount = 0;
	/**
	 * Counts digits in the current attempt, from 0 to 4, picks which dot to fill, and goes back to
	 * 0 after each completed, failed or cancelled attempt.
	 */
	int digitCount = 0;
	String password = "";
	String firstPassword = "";
	TextView titleText;
	int defaultDrawableId, filledDrawableId;
	/**
	 * Empty and filled dot images loaded by set() from the theme package; they stay null if that
	 * package cannot be found.
	 */
	Drawable defaultDrawable, filledDrawable;
	/**
	 * Set only when the confirmation matches; onPause then skips restoring the sound setting.
	 */
	boolean passwordChanged = false;

	/**
	 * Copy of the stored sound flag taken in onResume, written back by onPause.
	 */
	boolean soundEnabled = false;

	private SoundPool soundPool;
	private int soundId;
	/**
	 * Set by the load listener; check() plays the click only once this is true, so taps made
	 * before loading ends are silent.
	 */
	boolean soundLoaded = false;

	/**
	 * Takes the sound snapshot before any override, so onPause can write back the previous value.
	 */
	@Override
	protected void onResume() {
		if (database.getsound().contains("true")) {
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}

		// For password type "3" the stored sound flag is forced to "true" while this screen is
		// shown; check() reads the database directly, so the forced value takes effect.
		if (database.getpasswordtype().contains("3")) {
			database.insertsound("true");
		}

		super.onResume();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		database = new DataBase(this);

		// Volume keys then adjust the music stream, the same stream check() reads to scale
		// playback.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// API 21 and later use the builder with attributes and two streams; older versions use the
		// legacy constructor with 15 streams on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
					.setUsage(AudioAttributes.USAGE_GAME)
					.build();
			soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.setMaxStreams(2)
					.build();
		} else {
			soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		}

		// Only one sample is loaded here, so any completion means the click sound is ready.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundLoaded = true;
			}
		});

		// The contains checks run in order, so "1" to "4" pick mobis1 to mobis4 and anything else
		// picks mobis5; a value such as "12" would match "1" first.
		if (database.getsoundtype().contains("1")) {
			soundId = soundPool.load(this, R.raw.mobis1, 1);
		} else if (database.getsoundtype().contains("2")) {
			soundId = soundPool.load(this, R.raw.mobis2, 1);
		} else if (database.getsoundtype().contains("3")) {
			soundId = soundPool.load(this, R.raw.mobis3, 1);
		} else if (database.getsoundtype().contains("4")) {
			soundId = soundPool.load(this, R.raw.mobis4, 1);
		} else {
			soundId = soundPool.load(this, R.raw.mobis5, 1);
		}

		stepCount++;

		// The asset font is applied in bold to the title, all ten keys and the cancel button.
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "font.ttf");

		setContentView(R.layout.molopin_password);

		mainLayout = (RelativeLayout) findViewById(R.id.mainrl);
		dotLayout1 = (RelativeLayout) findViewById(R.id.ldrl1);
		dotLayout2 = (RelativeLayout) findViewById(R.id.ldrl2);
		dotLayout3 = (RelativeLayout) findViewById(R.id.ldrl3);
		dotLayout4 = (RelativeLayout) findViewById(R.id.ldrl4);
		titleText = (TextView) findViewById(R.id.txt);
		titleText.setTypeface(tf, Typeface.BOLD);

		keypadButton1 = (TextView) findViewById(R.id.btn1a);
		keypadButton1.setTypeface(tf, Typeface.BOLD);
		keypadButton2 = (TextView) findViewById(R.id.btn2a);
		keypadButton2.setTypeface(tf, Typeface.BOLD);
		keypadButton3 = (TextView) findViewById(R.id.btn3a);
		keypadButton3.setTypeface(tf, Typeface.BOLD);
		keypadButton4 = (TextView) findViewById(R.id.btn4a);
		keypadButton4.setTypeface(tf, Typeface.BOLD);
		keypadButton5 = (TextView) findViewById(R.id.btn5a);
		keypadButton5.setTypeface(tf, Typeface.BOLD);
		keypadButton6 = (TextView) findViewById(R.id.btn6a);
		keypadButton6.setTypeface(tf, Typeface.BOLD);
		keypadButton7 = (TextView) findViewById(R.id.btn7a);
		keypadButton7.setTypeface(tf, Typeface.BOLD);
		keypadButton8 = (TextView) findViewById(R.id.btn8a);
		keypadButton8.setTypeface(tf, Typeface.BOLD);
		keypadButton9 = (TextView) findViewById(R.id.btn9a);
		keypadButton9.setTypeface(tf, Typeface.BOLD);
		keypadButton0 = (TextView) findViewById(R.id.btn0a);
		keypadButton0.setTypeface(tf, Typeface.BOLD);
		dotView1 = (TextView) findViewById(R.id.ld1);
		dotView2 = (TextView) findViewById(R.id.ld2);
		dotView3 = (TextView) findViewById(R.id.ld3);
		dotView4 = (TextView) findViewById(R.id.ld4);
		TextView btncancle = (TextView) findViewById(R.id.btncancle);
		// Must run after the findViewById calls, because it sets backgrounds on the keys, dots and
		// main layout.
		btncancle.setTypeface(tf, Typeface.BOLD);
		set();
		if (stepCount == 1) {
			titleText.setText("Enter New Password");
		}
		if (stepCount == 2) {
			titleText.setText("Confirm Password");
		}


		// The ten listeners differ only in the digit they append; check() handles everything after
		// that.
		keypadButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "1";
				check();
			}
		});
		keypadButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "2";
				check();
			}
		});
		keypadButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "3";
				check();
			}
		});
		keypadButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "4";
				check();
			}
		});
		keypadButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "5";
				check();
			}
		});
		keypadButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "6";
				check();
			}
		});
		keypadButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "7";
				check();
			}
		});
		keypadButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "8";
				check();
			}
		});
		keypadButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "9";
				check();
			}
		});
		keypadButton0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password += "0";
				check();
			}
		});

	}

	/**
	 * Called after each digit is added. It gives vibration and sound feedback, fills the dot for
	 * digitCount, and on the fourth digit either saves the first entry or compares it with the
	 * second.
	 */
	public void check() {

		if (database.getvibarate().contains("true")) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
		}

		// Re-reads the setting on each tap instead of using soundEnabled, so the value forced in
		// onResume applies.
		if (database.getsound().contains("true")) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Playback volume is the ratio of current to maximum music volume, e.g. 6 of 15 gives
			// 0.4 for both channels.
			float volume = actualVolume / maxVolume;
			if (soundLoaded) {
				soundPool.play(soundId, volume, volume, 1, 0, 1f);
				Log.e("Test", "Played sound");
			}

		}

		digitCount++;
		if (digitCount == 1) {
			dotView1.setBackgroundDrawable(filledDrawable);
		}
		if (digitCount == 2) {
			dotView2.setBackgroundDrawable(filledDrawable);
		}
		if (digitCount == 3) {
			dotView3.setBackgroundDrawable(filledDrawable);
		}
		if (digitCount == 4) {
			dotView4.setBackgroundDrawable(filledDrawable);
		}
		// Example: in step 1, typing 1,2,3,4 stores "1234" as firstPassword, clears password and
		// moves to step 2. In step 2, typing 1,2,3,4 saves it, while 1,2,3,5 shakes the dots and
		// clears the attempt but stays in step 2 for another try.
		if (digitCount >= 4) {
			if (stepCount == 1) {
				dotView1.setBackgroundDrawable(defaultDrawable);
				dotView2.setBackgroundDrawable(defaultDrawable);
				dotView3.setBackgroundDrawable(defaultDrawable);
				dotView4.setBackgroundDrawable(defaultDrawable);
				stepCount++;
				digitCount = 0;
				firstPassword = password;
				password = "";
			} else if (stepCount >= 2) {
				if (password.contentEquals(firstPassword)) {
					passwordChanged = true;
					// Reads the stored password before insertpassword replaces it. When it was
					// empty, the splash screen is started before this activity finishes.
					if (database.getpassword().length() <= 0) {
						final Intent i = new Intent(getBaseContext(), molosplash_screen.class);
						startActivity(i);
					}

					// Setting passwordChanged above keeps onPause from writing back the sound
					// snapshot after this save.
					database.insertpassword(password);
					database.insertpasswordtype("1");
					finish();
				} else {
					// Shakes the dot rows between -50 and +50 pixels, 100 ms per pass with 4
					// reversing repeats, about 500 ms in all, matching the 500 ms vibration below.
					TranslateAnimation animation = new TranslateAnimation(-50, 50, 0, 0);
					animation.setDuration(100);
					animation.setRepeatCount(4);
					animation.setRepeatMode(Animation.REVERSE);
					dotLayout1.startAnimation(animation);
					dotLayout2.startAnimation(animation);
					dotLayout3.startAnimation(animation);
					dotLayout4.startAnimation(animation);
					dotView1.setBackgroundDrawable(defaultDrawable);
					dotView2.setBackgroundDrawable(defaultDrawable);
					dotView3.setBackgroundDrawable(defaultDrawable);
					dotView4.setBackgroundDrawable(defaultDrawable);
					digitCount = 0;
					password = "";

					if (database.getvibarate().contains("true")) {
						((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
					}
					Toast.makeText(getApplicationContext(), "Password Not Match", Toast.LENGTH_SHORT).show();

				}
			}
		}
		// The title is refreshed after every tap, so it reads "Confirm Password" right after the
		// fourth digit of the first entry.
		if (stepCount == 1) {
			titleText.setText("Enter New Password");
		}
		if (stepCount == 2) {
			titleText.setText("Confirm Password");
		}
	}

	/**
	 * First checks that the stored background and theme packages exist by asking for their icons.
	 * On failure it replaces those records with this app's "bg1" background and "locks1" theme,
	 * then loads key, background and dot images.
	 */
	private void set() {

		try {
			getPackageManager()
					.getApplicationIcon(database.getbackgroundp());
		} catch (Exception e) {
			database.deletebackground(database.getbackgroundp());
			database.insertlbackground("bg1", "com.melsano.appforlock");

		}
		try {
			getPackageManager().getApplicationIcon(database.getlockthemep());
		} catch (Exception e) {
			database.deletetheme(database.getlockthemep());
			database.insertlbackground("bg1", "com.melsano.appforlock");
			// Fall back to the default lock theme
			database.insertlt("locks1", "com.melsano.appforlock");
		}

		String lockTheme, lockThemePackage;

		lockTheme = database.getlocktheme();
		lockThemePackage = database.getlockthemep();

		lockTheme.trim();
		lockThemePackage.trim();

		PackageManager themePackageManager = this.getPackageManager();
		try {
			Resources themeResources = themePackageManager
					.getResourcesForApplication(lockThemePackage);

			// Key images are named by the theme name plus "key0" to "key9", e.g. theme "locks1"
			// uses "locks1key0", and are looked up in the theme package.
			int defaultButtonIconId0, defaultButtonIconId1, defaultButtonIconId2, defaultButtonIconId3, defaultButtonIconId4, defaultButtonIconId5, defaultButtonIconId6, defaultButtonIconId7, defaultButtonIconId8, defaultButtonIconId9;
			defaultButtonIconId0 = themeResources.getIdentifier(
					lockTheme + "key0", "drawable", lockThemePackage);
			defaultButtonIconId1 = themeResources.getIdentifier(
					lockTheme + "key1", "drawable", lockThemePackage);
			defaultButtonIconId2 = themeResources.getIdentifier(
					lockTheme + "key2", "drawable", lockThemePackage);
			defaultButtonIconId3 = themeResources.getIdentifier(
					lockTheme + "key3", "drawable", lockThemePackage);
			defaultButtonIconId4 = themeResources.getIdentifier(
					lockTheme + "key4", "drawable", lockThemePackage);
			defaultButtonIconId5 = themeResources.getIdentifier(
					lockTheme + "key5", "drawable", lockThemePackage);
			defaultButtonIconId6 = themeResources.getIdentifier(
					lockTheme + "key6", "drawable", lockThemePackage);
			defaultButtonIconId7 = themeResources.getIdentifier(
					lockTheme + "key7", "drawable", lockThemePackage);
			defaultButtonIconId8 = themeResources.getIdentifier(
					lockTheme + "key8", "drawable", lockThemePackage);
			defaultButtonIconId9 = themeResources.getIdentifier(
					lockTheme + "key9", "drawable", lockThemePackage);

			keypadButton0.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId0));
			keypadButton1.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId1));
			keypadButton2.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId2));
			keypadButton3.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId3));
			keypadButton4.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId4));
			keypadButton5.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId5));
			keypadButton6.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId6));
			keypadButton7.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId7));
			keypadButton8.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId8));
			keypadButton9.setBackgroundDrawable(themeResources
					.getDrawable(defaultButtonIconId9));

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Set the screen background
		String background, backgroundPackage;

		background = database.getbackground();
		backgroundPackage = database.getbackgroundp();

		background.trim();
		backgroundPackage.trim();

		PackageManager backgroundPackageManager = this.getPackageManager();
		try {
			Resources backgroundResources = backgroundPackageManager
					.getResourcesForApplication(backgroundPackage);

			int backgroundId = backgroundResources.getIdentifier(background,
					"drawable", backgroundPackage);

			// The wallpaper setting picks the background. "false" uses the named drawable from the
			// background package, and "color" parses the stored color string. Any other value
			// loads the image file from external storage, or bg1 when that file is missing.
			if (database.getwallpaper().contains("false")) {

				Drawable bgrImage;
				bgrImage = backgroundResources.getDrawable(backgroundId);

				mainLayout.setBackgroundDrawable(bgrImage);
			} else if (database.getwallpaper().contains("color")) {
				mainLayout.setBackgroundColor(Color.parseColor(database
						.getcolor()));
			} else {
				File file = new File("/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
				if (file.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					Drawable bgrImage = new BitmapDrawable(myBitmap);
					mainLayout.setBackgroundDrawable(bgrImage);
				} else {
					mainLayout.setBackgroundResource(R.drawable.bg1);
				}

			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Now, let's set the background image for dots button..

		defaultDrawableId = R.drawable.t1l2;
		filledDrawableId = R.drawable.t1l1;

		String lockImage = "", lockImageFilled = "";
		// The theme name picks the dot image names, t<N>l1 for empty and t<N>l2 for filled. Later
		// checks override earlier ones, and if none match the names stay empty.
		if (lockTheme.contains("locks1")) {
			lockImage = "t1l1";
			lockImageFilled = "t1l2";
		}

		if (lockTheme.contains("locks2")) {
			lockImage = "t2l1";
			lockImageFilled = "t2l2";
		}

		if (lockTheme.contains("locks3")) {
			lockImage = "t3l1";
			lockImageFilled = "t3l2";
		}

		if (lockTheme.contains("locks4")) {
			lockImage = "t4l1";
			lockImageFilled = "t4l2";
		}

		try {
			Resources themeResources = themePackageManager
					.getResourcesForApplication(lockThemePackage);
			defaultDrawableId = themeResources.getIdentifier(lockImage,
					"drawable", lockThemePackage);
			filledDrawableId = themeResources.getIdentifier(
					lockImageFilled, "drawable", lockThemePackage);

			defaultDrawable = themeResources.getDrawable(defaultDrawableId);
			filledDrawable = themeResources.getDrawable(filledDrawableId);

			// Every dot starts out empty once the theme images are loaded.
			dotView1.setBackgroundDrawable(defaultDrawable);
			dotView2.setBackgroundDrawable(defaultDrawable);
			dotView3.setBackgroundDrawable(defaultDrawable);
			dotView4.setBackgroundDrawable(defaultDrawable);

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes back the sound flag read in onResume, undoing the forced "true" for password type
	 * "3", unless a new password was saved.
	 */
	@Override
	protected void onPause() {
		if (!passwordChanged) {
			if (soundEnabled) {
				database.insertsound("true");
			} else {
				database.insertsound("false");
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded sound; the pool cannot be played after this.
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Clears only the current attempt. stepCount is unchanged, so in the confirm step the first
	 * entry is kept and the user retypes the confirmation. It vibrates for 300 ms if vibration is
	 * on.
	 */
	public void cancel(View v) {
		dotView1.setBackgroundDrawable(defaultDrawable);
		dotView2.setBackgroundDrawable(defaultDrawable);
		dotView3.setBackgroundDrawable(defaultDrawable);
		dotView4.setBackgroundDrawable(defaultDrawable);
		password = "";
		digitCount = 0;

		if (database.getvibarate().contains("true")) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
		}
	}

}
