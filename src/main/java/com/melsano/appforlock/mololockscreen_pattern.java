/*
 * Shows a full-screen overlay window that asks for a lock pattern before a locked app can be used,
 * and removes itself once the pattern matches. onCreate prepares the DataBase, the sound pool and
 * the WindowManager; initLayouts then inflates the pattern layout, themes it through init, wires
 * the pattern listener and adds the overlay. A matching pattern removes the overlay after 150 ms
 * and stops the service. A wrong one shakes the app icon, vibrates, raises the per-app and total
 * wrong-entry counters, logs the attempt with time and date, and can start the camera service once
 * per instance. The overlay view moloml is shared state: removeLockScreen nulls it, and
 * onStartCommand rebuilds it when it is null and a start intent arrives.
 */
package com.melsano.appforlock;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appforlock.materiallockview.mobiMaterialLockView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class mololockscreen_pattern extends Service implements View.OnClickListener {

	/**
	 * Count volume-up and volume-down presses on the overlay while the backdoor setting is on; the
	 * press that brings either count to exactly 4 stops the service.
	 */
	int backdoorVolumeUpCount = 0, backdoorVolumeDownCount = 0;
	/**
	 * Only incremented from 0, so each service instance starts the camera service at most once.
	 */
	int captchaCount = 0;

	RelativeLayout mololrl1, mololrl2, mololrl3, mololrl4, molokey2;

	private LinearLayout moloml;
	private WindowManager molowm;
	/**
	 * Sample id returned by SoundPool.load in onCreate; it is played only after the loaded flag is
	 * set.
	 */
	private int molosoundID;
	/**
	 * Label of the locked app, taken from the PackageManager in initLayouts; when still empty it
	 * is replaced by a fixed fallback label before an attempt is recorded.
	 */
	String molovapp = "";
	/**
	 * Sent as the "c" extra to the molohackcaptch_dialoge service.
	 */
	int captureCount = 0;
	private PendingIntent molopendingIntent;
	private NotificationCompat.Builder molonotificationBuilder;
	private NotificationManager molonotificationManager;
	Handler molohandler;
	Vibrator vibrator;
	private SoundPool molosoundPool;
	TextView forgotPasswordButton;
	Drawable backgroundDrawable, secondaryDrawable;
	DataBase database;
	/**
	 * Set by the load-complete listener whatever the status, and gates playback in
	 * onPatternCellAdded.
	 */
	boolean loaded = false;
	/**
	 * Holds the last entered pattern string so a failed attempt can be logged with it; it is
	 * cleared after each logged failure.
	 */
	String molopassword;
	/**
	 * Compared with 4 in cp and reset to 0 after each logged failure.
	 */
	int molocounter;
	private mobiMaterialLockView  molomaterialLockView ;
	int patternResId, patternResId1;
	int resourceIdSlot0, resourceIdSlot1, resourceIdSlot2, resourceIdSlot3,
			resourceIdSlot4, resourceIdSlot5, resourceIdSlot6, resourceIdSlot7,
			resourceIdSlot8, resourceIdSlot9;

	@Override
	public void onCreate() {
		super.onCreate();

		final Intent myIntent = new Intent(this, molowp_details.class);

		// Tapping the wrong-password notification opens molowp_details through this PendingIntent.
		molopendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);

		molonotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

		molohandler = new Handler();
		molowm = (WindowManager) getSystemService(WINDOW_SERVICE);
		database = new DataBase(this);

		// Lollipop and later build the pool with audio attributes and two streams; older releases
		// use the legacy constructor with 15 streams on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			
			AudioAttributes attrs = new AudioAttributes.Builder()
					.setContentType(
							AudioAttributes.CONTENT_TYPE_MUSIC)
					.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
					.setUsage(AudioAttributes.USAGE_GAME)
					.build();
			
			
			molosoundPool = new SoundPool.Builder().setAudioAttributes(attrs)
					.setMaxStreams(2).build();
			
		} else {
			
			molosoundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
			
		}

		molosoundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(final SoundPool molosoundPool,
							final int sampleId, final int status) {
						loaded = true;
					}
				});

		// The sound setting is tested with contains in the order 1 to 4, so the first digit found
		// wins; for example "2" loads mobis2, and any value without these digits loads mobis5.
		if (database.getsoundtype().contains("1")) {
			molosoundID = molosoundPool.load(this, R.raw.mobis1, 1);
		}

		else if (database.getsoundtype().contains("2")) {
			molosoundID = molosoundPool.load(this, R.raw.mobis2, 1);
		}

		else if (database.getsoundtype().contains("3")) {
			molosoundID = molosoundPool.load(this, R.raw.mobis3, 1);
		}

		else if (database.getsoundtype().contains("4")) {
			molosoundID = molosoundPool.load(this, R.raw.mobis4, 1);
		} else {
			molosoundID = molosoundPool.load(this, R.raw.mobis5, 1);
		}

		// Must run after database and the sound pool exist, because the layout code reads settings
		// and the cell listener plays molosoundID.
		initLayouts();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		molopassword = "";
		molocounter = 0;

	}

	/**
	 * Sets up the on screen lock layout with the pattern view.
	 */
	private void initLayouts() {
		// Full-screen TYPE_SYSTEM_ALERT window, which needs the draw-over-apps permission; the
		// format set here is replaced by OPAQUE below.
		final WindowManager.LayoutParams wl = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.UNKNOWN);
		wl.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		wl.alpha = 1f;
		wl.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wl.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		wl.format = PixelFormat.OPAQUE;
		molowm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// The overlay root intercepts keys: Back goes home via cancelAndGoHome and Home stops the
		// service, both consumed by returning true; every other key goes through the backdoor
		// checks and then to the normal dispatch.
		moloml = new LinearLayout(this) {
			@Override
			public boolean dispatchKeyEvent(final KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					cancelAndGoHome();
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					stopSelf();
				} else {
					// With the backdoor on, the fourth volume-up press makes the count 4 and stops
					// the service, while a fifth gives 5 and does nothing more; volume-down is
					// counted only when the pro value lacks "000".
					if (database.getbackdoor().contains("true")) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							backdoorVolumeUpCount++;
							if (backdoorVolumeUpCount == 4) {
								stopSelf();
							}
						}
						if (!database.getpro().contains("000")) {
							if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								backdoorVolumeDownCount++;
								if (backdoorVolumeDownCount == 4) {
									stopSelf();
								}
							}
						}
					}
					return super.dispatchKeyEvent(event);
				}
				return true;
			}



		};

		// Params of the root view only; the window size comes from wl when the view is added.
		moloml.setLayoutParams(new WindowManager.LayoutParams(1024, 1024));
		final View view = LayoutInflater.from(this)
				.inflate(R.layout.moloservice_pattern_password, moloml, true);
		
		
		
		
		
		final ImageView iv = (ImageView) view.findViewById(R.id.appicon);
		
		molomaterialLockView = (mobiMaterialLockView)view.findViewById(R.id.pattern);
		
		
		// If the saved background package cannot be resolved, the background setting is reset to
		// "bg1" of this app so the background lookup below finds a package.
		try {
			getPackageManager().getApplicationIcon(database.getbackgroundp());
		} catch (Exception e) {
			database.deletebackground(database.getbackgroundp());
			database.insertlbackground("bg1","com.melsano.appforlock");
		}
		// Same repair for the lock theme package, which also resets the background and stores
		// "locks1" so init reads an installed theme.
		try {
			getPackageManager().getApplicationIcon(database.getlockthemep());
		} catch (Exception e) {
			database.deletetheme(database.getlockthemep());
			database.insertlbackground("bg1","com.melsano.appforlock");
			database.insertlt("locks1", "com.melsano.appforlock");
		}

		// Runs after the theme package has been checked and repaired, so init can load its
		// resources.
		init(molomaterialLockView);


		molomaterialLockView.setOnPatternListener(new mobiMaterialLockView.OnPatternListener() {
			@Override
		public void onPatternDetected(List<mobiMaterialLockView.Cell> pattern,  String SimplePattern) {
				Log.e("SimplePattern", "pattern detected");
				// The pattern is kept so a failed attempt can be logged with the entered value.
				molopassword = SimplePattern;
				if (database.matchpassword(SimplePattern)) {

					// The notification path runs only when the locked label equals the fallback
					// label and the stored wrong-entry total is not "0"; insertwpid0 resets that
					// total in both branches.
					if (molovapp.contentEquals("Mobile AppLock")) {
						if (!database.getwpid().contentEquals("0")) {
							String msg = "Touch for more Detail", tit;
							new moloNewMessageNotification();
							int total = Integer.parseInt(database.getwpid());
							tit = "  " + String.valueOf(total)
									+ " time wrong password enter";

							// When the capture setting is not "false", the molohackcaptch_dialoge
							// service also starts with the app label and captureCount.
							if (database.gethackcaptch().contains("false")) {
								database.insertwpid0();

							}

							else {
								database.insertwpid0();
								if (molovapp.contentEquals("")) {
									molovapp = "Mobile AppLock";

								}
								Intent intent = new Intent(getBaseContext(),
										molohackcaptch_dialoge.class);
								intent.putExtra("an", molovapp);
								intent.putExtra("c",
										String.valueOf(captureCount));
								startService(intent);

							}

							// Notification id 1 makes a later notice replace this one; for a
							// stored total of "3" the title reads "  3 time wrong password enter".
							molonotificationBuilder = new NotificationCompat.Builder(
									getBaseContext())
									.setContentTitle(tit)
									.setSmallIcon(R.drawable.appiconsmall)
									.setContentIntent(molopendingIntent)
									.setContentText(msg);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

								molonotificationBuilder
										.setLargeIcon(BitmapFactory
												.decodeResource(getResources(),
														R.drawable.appicon));
							}

							Uri uri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

							molonotificationBuilder.setSound(uri);
							// Vibration pattern: wait 300 ms, then vibrate for 1000 ms.
							long[] v = { 300, 1000 };

							molonotificationBuilder.setVibrate(v);
							molonotificationManager.notify(1,
									molonotificationBuilder.build());
						}

					}
					// The 150 ms delay lets the pattern finish drawing before the overlay is
					// removed and the service stops; this local Handler hides the field of the
					// same name.
					Handler molohandler = new Handler();

					molohandler
							.postDelayed(new Runnable() {
										 @Override
										 public void run() {
											 removeLockScreen();
											 stopSelf();
										 }
									 }
									, 150);

				}


				else {
					// Failed pattern: the drawing is cleared and the icon shakes between -35 and
					// 35 px, 100 ms per pass, repeated 4 times in reverse, so 5 passes or 500 ms.
					molomaterialLockView.clearPattern();

					TranslateAnimation animation = new TranslateAnimation(-35, 35,
							0, 0);
					animation.setDuration(100);
					animation.setRepeatCount(4);
					animation.setRepeatMode(TranslateAnimation.REVERSE);
					iv.startAnimation(animation);

					if (database.getvibarate().contains("true")) {
						vibrator.vibrate(50);
					}

					if (molovapp.contentEquals("")) {
						molovapp = "Mobile AppLock";

					}

					// Only the first row of gethd is read: if its first column contains the label,
					// its second column is raised by one (a row "Camera","2" becomes "3"),
					// otherwise the count is set to "1"; any failure, such as an empty cursor, is
					// swallowed so the attempt is still logged.
					try {
						Integer S;
						Cursor cursor = database.gethd();

						cursor.moveToNext();

						if (cursor.getString(0).trim().contains(molovapp)) {

							S = Integer.valueOf(cursor.getString(1));
							S = S + 1;
							database.sethd(molovapp, String.valueOf(S));
						}

						else {

							database.sethd(molovapp, "1");

						}
						cursor.close();

					} catch (Exception e) {
					}

					// The stored total must parse as a decimal integer; for "4" the attempt is
					// logged as "5".
					int t = Integer.parseInt(database.getwpid());
					++t;

					// Time is formatted as HH:mm:ss and date as dd/MM/yy, both in the default
					// locale and time zone.
					Date date = new Date();
					SimpleDateFormat t0 = new SimpleDateFormat("HH");
					SimpleDateFormat t1 = new SimpleDateFormat("mm");
					SimpleDateFormat t2 = new SimpleDateFormat("ss");

					SimpleDateFormat t3 = new SimpleDateFormat("dd");
					SimpleDateFormat t4 = new SimpleDateFormat("MM");
					SimpleDateFormat t5 = new SimpleDateFormat("yy");

					String hour = t0.format(date);
					String minute = t1.format(date);
					String second = t2.format(date);

					String day = t3.format(date);
					String month = t4.format(date);
					String year = t5.format(date);

					String itime = hour + ":" + minute + ":" + second;

					String idate = day + "/" + month + "/" + year;

					database.insertwp(String.valueOf(t), itime, idate,
							molovapp, molopassword);

					// Clearing here means the next attempt starts from an empty pattern and a
					// counter of 0.
					molopassword = "";
					molocounter = 0;

					// With vibration on, a wrong pattern vibrates twice: 50 ms above and 500 ms
					// here.
					if (database.getvibarate().contains("true")) {
						vibrator.vibrate(500);
					}

					if (database.gethackcaptch().contains("true")) {

						// The camera service starts only on the first failure of this instance,
						// after a short "Wait..." toast.
						if (captchaCount == 0) {
							captchaCount++;
							Toast.makeText(getBaseContext(), "Wait...",
									Toast.LENGTH_SHORT).show();
							startService(new Intent(getApplicationContext(),
									molocameraservice.class));

						}
					}

				}
				super.onPatternDetected(pattern, SimplePattern);
			}

			@Override
			public void onPatternCellAdded(List<mobiMaterialLockView.Cell> pattern,
									 String SimplePattern) {
				// Each added cell plays the sound at the current music volume divided by its
				// maximum, for example 6 of 15 gives 0.4 on both channels; until the sample has
				// loaded, nothing plays.
				if (database.getsound().contains("true")) {
					final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					final float actualVolume = (float) audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					final float maxVolume = (float) audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					final float volume = actualVolume / maxVolume;
					// Is the sound loaded already?
					if (loaded) {
						molosoundPool.play(molosoundID, volume, volume, 1, 0,
								1f);
						Log.e("Test", "Played sound");
					}
				}
				super.onPatternCellAdded(pattern, SimplePattern);
			}
		});
		mololrl1 = (RelativeLayout) view.findViewById(R.id.lrl1);

		mololrl2 = (RelativeLayout) view.findViewById(R.id.lrl2);
		mololrl3 = (RelativeLayout) view.findViewById(R.id.lrl3);
		mololrl4 = (RelativeLayout) view.findViewById(R.id.lrl4);

		molokey2 = (RelativeLayout) view.findViewById(R.id.key2);


		final TextView tv = (TextView) view.findViewById(R.id.txtappname);
		final LinearLayout ll = (LinearLayout) view.findViewById(R.id.locks);


		// The package of the app being locked supplies the icon and label; if it is not found, the
		// layout's default icon stays and molovapp stays empty.
		String strp = database.getcurrentapp();

		try {
			Drawable icon = getPackageManager().getApplicationIcon(strp);
			iv.setImageDrawable(icon);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final PackageManager pm = getApplicationContext().getPackageManager();
		try {
			final String appname = pm.getApplicationLabel(pm
					.getApplicationInfo(strp, PackageManager.GET_META_DATA)).toString();
			tv.setText(appname);
			molovapp = appname;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String background = database.getbackground();

		String backgroundPackage = database.getbackgroundp();

		background.trim();
		backgroundPackage.trim();

		Resources resources;

		int backgroundId;

		if (background.contains("bg1")) {

		}

		if (background.contains("bg2")) {

		}

		if (background.contains("bg3")) {

		}

		if (background.contains("bg4")) {

		}

		if (background.contains("bg5")) {

		}

		if (background.contains("bg6")) {

		}

		// The background is read from the saved background package by drawable name; any missing
		// package is caught, leaving the layout's own background.
		final PackageManager pm2 = getPackageManager();
		try {

			Log.println(Log.ASSERT, "yes", "wow " + background + " " + backgroundPackage);

			resources = pm2.getResourcesForApplication(backgroundPackage);
			backgroundId = resources.getIdentifier(background, "drawable", backgroundPackage);
			// The wallpaper setting is tested for "false" before "color": "false" uses the theme
			// drawable, "color" parses the stored colour string, such as "#RRGGBB", and anything
			// else uses a saved image file, falling back to bg1 when it is absent.
			if (database.getwallpaper().contains("false")) {

				Drawable d = resources.getDrawable(backgroundId);
				ll.setBackgroundDrawable(d);

			} else if (database.getwallpaper().contains("color")) {
				ll.setBackgroundColor(Color.parseColor(database.getcolor()));
			} else {
				File f = new File(
						"/sdcard/Android/data/com.melsano.appforlock/bg.jpg");
				if (f.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					Drawable bgrImage = new BitmapDrawable(bmp);
					ll.setBackgroundDrawable(bgrImage);

				}

				else {
					ll.setBackgroundResource(R.drawable.bg1);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		forgotPasswordButton = (TextView) view.findViewById(R.id.btnfp);
		forgotPasswordButton.setOnClickListener(this);



		// If adding the overlay window throws, such as when the overlay permission is missing, the
		// service stops instead of crashing.
		try {
			
			
			
			
			molowm.addView(moloml, wl);
		} catch (RuntimeException e) {
			
			stopSelf();
		}
		// The font is read from the assets file font.ttf and applied in bold to the
		// forgot-password button and the app name.
		final Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");

		forgotPasswordButton.setTypeface(tf, Typeface.BOLD);

		tv.setTypeface(tf, Typeface.BOLD);

	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// A null intent comes from a system restart after the process was killed; that start
		// returns START_NOT_STICKY, while a normal start returns START_STICKY and rebuilds the
		// overlay if it was removed.
		int startMode = START_STICKY;
		if (intent == null) {
			startMode = START_NOT_STICKY;
		} else {
			if (moloml == null) {
				initLayouts();
			}

		}
		return startMode;

	}

	/**
	 * Opens the forgot password page when its button is clicked.
	 * 
	 * @param v
	 *            The clicked view.
	 */

	@Override
	public void onClick(final View v) {
		// Opens the forgot-password page in a new task, which a service needs, then stops;
		// onDestroy removes the overlay.
		if (v.getId() == R.id.btnfp) {
			Intent forgotPassword = new Intent(this, moloforgot_password_page.class);
			forgotPassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(forgotPassword);
			stopSelf();
		}

	}

	public void init(mobiMaterialLockView molomaterialLockView) {
		// Reads the pattern colors and images from the selected lock theme package

		Context context = getBaseContext();

		String s;
		// Each of the nine colour parts starts at 255 and w at 10, so a part the theme does not
		// define keeps its default.
		Integer wr = 255, wg = 255, wb = 255, r = 255, g = 255, b = 255,
				rr = 255, rg = 255, rb = 255, w = 10;

		try {
			Resources res = context.getPackageManager().getResourcesForApplication(
					database.getlockthemep());

			// A fully qualified "package:string/name" lookup returns 0 when the theme lacks that
			// string, which the checks below use to skip it.
			int resourceIdr = res.getIdentifier(database.getlockthemep()
					+ ":string/colorr", null, null);
			int resourceIdg = res.getIdentifier(database.getlockthemep()
					+ ":string/colorg", null, null);
			int resourceIdb = res.getIdentifier(database.getlockthemep()
					+ ":string/colorb", null, null);
			int resourceIdwr = res.getIdentifier(database.getlockthemep()
					+ ":string/colorwr", null, null);
			int resourceIdwg = res.getIdentifier(database.getlockthemep()
					+ ":string/colorwg", null, null);
			int resourceIdwb = res.getIdentifier(database.getlockthemep()
					+ ":string/colorwb", null, null);
			int resourceIdrr = res.getIdentifier(database.getlockthemep()
					+ ":string/colorrr", null, null);
			int resourceIdrg = res.getIdentifier(database.getlockthemep()
					+ ":string/colorrg", null, null);
			int resourceIdrb = res.getIdentifier(database.getlockthemep()
					+ ":string/colorrb", null, null);

			int resourceIdw = res.getIdentifier(database.getlockthemep()
					+ ":string/colorw", null, null);

			// Each found string must hold a decimal integer; a non-numeric value throws
			// NumberFormatException, which the catch below takes, so the lock view's init is not
			// called.
			if(resourceIdr != 0){
				s = (String) context.getPackageManager().getText(database.getlockthemep(), resourceIdr, null);
				r = Integer.valueOf(s);
			}
			if(resourceIdg != 0){
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdg, null));
				g = Integer.valueOf(s);
			}
			if(resourceIdb != 0){
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdb, null));
				b = Integer.valueOf(s);
			}
			if(resourceIdwr != 0){
				s = (String) context.getPackageManager().getText(database.getlockthemep(), resourceIdwr, null);
				wr = Integer.valueOf(s);
			}
			if(resourceIdwg != 0){
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdwg, null));
				wg = Integer.valueOf(s);
			}
			if(resourceIdwb != 0){
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdwb, null));
				wb = Integer.valueOf(s);
			}
			if(resourceIdrr != 0){
				s = (String) context.getPackageManager().getText(database.getlockthemep(), resourceIdrr, null);
				rr = Integer.valueOf(s);
			}
			if(resourceIdrg != 0){
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdrg, null));
				rg = Integer.valueOf(s);
			}
			if(resourceIdrb != 0) {
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdrb, null));
				rb = Integer.valueOf(s);
			}
			if(resourceIdw != 0) {
				s = String.valueOf(context.getPackageManager().getText(database.getlockthemep(), resourceIdw, null));
				w = Integer.valueOf(s);
			}


			// Both pattern drawables must exist and be BitmapDrawables; a missing id or another
			// drawable type throws and is caught, again skipping the lock view's init.
			int idm1 = res.getIdentifier("pattern1", "drawable", database.getlockthemep());
			int idm2 = res.getIdentifier("pattern2", "drawable", database.getlockthemep());
			Drawable drawable = res.getDrawable(idm1);
			Drawable drawable1 = res.getDrawable(idm2);
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			Bitmap bitmap1 = ((BitmapDrawable)drawable1).getBitmap();

			// Arguments go in this order: the two bitmaps, then the r/g/b, wr/wg/wb and rr/rg/rb
			// triples, then w.
			molomaterialLockView.init(bitmap,bitmap1,r,g,b,wr,wg,wb,rr,rg,rb,w);



		} catch (Exception e) {
			e.printStackTrace();
		}



	}



	/**
	 * Records a failed unlock attempt once at least four entries were made
	 * without a matching password, then either starts the capture service or
	 * shakes the lock rows.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void cp(final int S) {


			// Logs a failure only when at least four entries were counted and the stored password
			// does not match the last pattern; the recording steps mirror the failed branch of
			// onPatternDetected.
			if (molocounter >= 4 && !database.matchpassword(molopassword)) {

			if (molovapp.contentEquals("")) {
				molovapp = "Mobile AppLock";

			}

			// Same first-row per-app counter update as in onPatternDetected, with any failure
			// swallowed.
			try {
				Integer S1;
				Cursor cursor = database.gethd();

				cursor.moveToNext();

				if (cursor.getString(0).trim().contains(molovapp)) {

					S1 = Integer.valueOf(cursor.getString(1));
					S1 = S1 + 1;
					database.sethd(molovapp, String.valueOf(S1));
				}

				else {

					database.sethd(molovapp, "1");

				}
				cursor.close();

			} catch (Exception e) {


			}

			int t = Integer.parseInt(database.getwpid());
			++t;

			Date date = new Date();
			SimpleDateFormat t0 = new SimpleDateFormat("HH");
			SimpleDateFormat t1 = new SimpleDateFormat("mm");
			SimpleDateFormat t2 = new SimpleDateFormat("ss");

			SimpleDateFormat t3 = new SimpleDateFormat("dd");
			SimpleDateFormat t4 = new SimpleDateFormat("MM");
			SimpleDateFormat t5 = new SimpleDateFormat("yy");

			String hour = t0.format(date);
			String minute = t1.format(date);
			String second = t2.format(date);

			String day = t3.format(date);
			String month = t4.format(date);
			String year = t5.format(date);

			String itime = hour + ":" + minute + ":" + second;

			String idate = day + "/" + month + "/" + year;

			database.insertwp(String.valueOf(t), itime, idate, molovapp,
					molopassword);

			// A wider shake of -50 to 50 px, 5 passes of 100 ms, shared by the four lock rows.
			final TranslateAnimation animation = new TranslateAnimation(-50, 50,
					0, 0);
			animation.setDuration(100);
			animation.setRepeatCount(4);
			animation.setRepeatMode(TranslateAnimation.REVERSE);

			molopassword = "";
			molocounter = 0;

			if (database.getvibarate().contains("true")) {
				vibrator.vibrate(500);
			}

			// Capture and shake are exclusive: with capture on, only the first failure starts the
			// camera service, and later ones neither start it again nor shake.
			if (database.gethackcaptch().contains("true")) {

				if (captchaCount == 0) {
					captchaCount++;
					Toast.makeText(getBaseContext(), "Wait...",
							Toast.LENGTH_SHORT).show();

					startService(new Intent(getApplicationContext(),
							molocameraservice.class));

				}

			}

             else {

				mololrl1.startAnimation(animation);
				mololrl2.startAnimation(animation);
				mololrl3.startAnimation(animation);
				mololrl4.startAnimation(animation);

			}

		}

	}
	

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// The overlay is removed before the sound pool is released; removeLockScreen does nothing
		// if the view is already gone.
		removeLockScreen();
		molosoundPool.release();
		super.onDestroy();
	}
	



	/**
	 * Launches the home screen and removes the service.
	 */
	private void cancelAndGoHome() {
		// The home screen is launched first, and the overlay is removed 100 ms later on the main
		// looper, so home is already starting when the overlay goes.
		final Intent startHome = new Intent(Intent.ACTION_MAIN);
		startHome.addCategory(Intent.CATEGORY_HOME);
		startHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startHome);
		final Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeLockScreen();
				stopSelf();
			}
		}, 100);
	}

	/**
	 * Removes the on screen layout from the window manager.
	 */
	private void removeLockScreen() {
		// The null check makes removal repeatable, so onDestroy after a delayed removal does
		// nothing; errors from removeView, such as a view that was never added, are ignored.
		if (moloml != null) {
			try {
				molowm.removeView(moloml);
			} catch (final Exception e) {
			}
			moloml = null;
		}
	}
	

}
