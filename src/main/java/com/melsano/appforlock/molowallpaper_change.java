/*
 * Lets the user pick the lock screen's background from a camera photo, a gallery image cropped to
 * the screen's size, a colour from a picker dialog, or a separate drawable screen, and records the
 * choice through DataBase. Camera, gallery and crop all share the single file at molobgpath. The
 * gallery path takes two round trips: pick, then onActivityResult orients and saves the image and
 * starts the crop screen, whose result finally marks the wallpaper. The camera path saves in one
 * step. The activity also builds a toolbar and navigation drawer whose menuN handlers open the
 * app's other screens.
 */
package com.melsano.appforlock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appforlock.mobicolor.mobiColorPickerView;
import com.appforlock.mobicolor.mobibuilder.mobiColorPickerClickListener;
import com.appforlock.mobicolor.mobibuilder.mobiColorPickerDialogBuilder;
import com.melsano.appforlock.crop.moloCropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class molowallpaper_change extends AppCompatActivity {

	/**
	 * These codes, with the literal 1 used for the camera, are how onActivityResult tells the
	 * three returning screens apart, so all three must stay distinct.
	 */
	private static final int GALLERY_CODE = 201;
	private static final int REQUEST_CODE_CROP_IMAGE =301;
	Intent molointent;
	DataBase database;
	/**
	 * The one file shared by camera output, gallery copy and crop input; it is set in onCreate
	 * before molocall because the click listeners read it.
	 */
	String molobgpath;
	/**
	 * Only assigned in onCreate, so the colour picker opens on white every time.
	 */
	private int currentBackgroundColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.molowallpaper_change);
		overrideFonts(this, findViewById(android.R.id.content));
		
		currentBackgroundColor = Color.WHITE;
		molobgpath="/sdcard/Android/data/com.melsano.appforlock/bg.jpg";

		
		database=new DataBase(this);

		// molocall runs last because its listeners use database and molobgpath, which must already
		// be set.
		molocall();
	}


	/**
	 * Walks the view tree depth first: groups recurse into each child, and TextView leaves
	 * (Buttons too, since Button extends TextView) get the asset font. Each call has its own try,
	 * so a failure on one child is swallowed there and its siblings are still visited.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {

				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(),"font.ttf"));

			}
		} catch (Exception e) {
		}
	}

	@Override
    protected void onStop() {
        super.onStop();
    }
	

	   public void molocall(){
		   
		   Toolbar molotoolbar=(Toolbar) findViewById(R.id.toolbar);
		   TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
		   Typeface face=Typeface.createFromAsset(getAssets(),"font.ttf");
		   molomTitle.setText("Set Custom Image");
		   molomTitle.setTypeface(face);
		   this.setSupportActionBar(molotoolbar);
		   DrawerLayout molodrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		   // The toggle ties the drawer to the toolbar's icon, and syncState sets that icon to
		   // match the drawer's current state. The anonymous listener added next is registered
		   // alongside it.
		   ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, molodrawer,molotoolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
		   molodrawer.setDrawerListener(toggle);

		   toggle.syncState();
		   molodrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
			int initStep=0;

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// initStep makes fonts, profile text and profile image load on the first slide only. The
				// time-of-day background below is chosen again on every slide.
				if(initStep==0){
					initStep++;
					// Only indices 1, 2, 4, 5, 6, 7, 8, 10 and 12 are filled and used; the other
					// slots stay null.
					TextView[] molotv=new TextView[13];

					molotv[1]= (TextView) drawerView.findViewById(R.id.d1);
			 		molotv[2]= (TextView) drawerView.findViewById(R.id.d2);
			 		molotv[4]= (TextView) drawerView.findViewById(R.id.d4);
			 		molotv[5]= (TextView) drawerView.findViewById(R.id.d5);
			 		molotv[6]= (TextView) drawerView.findViewById(R.id.d6);
			 		molotv[7]= (TextView) drawerView.findViewById(R.id.d7);
			 		molotv[8]= (TextView) drawerView.findViewById(R.id.d8);
			 		molotv[10]= (TextView) drawerView.findViewById(R.id.d10);
			 		molotv[12]= (TextView) drawerView.findViewById(R.id.d12);

					Typeface tf=Typeface.createFromAsset(molowallpaper_change.this.getAssets(),"font.ttf");

					molotv[1].setTypeface(tf);
					molotv[2].setTypeface(tf);
					molotv[4].setTypeface(tf);
					molotv[5].setTypeface(tf);
					molotv[6].setTypeface(tf);
					molotv[7].setTypeface(tf);
					molotv[8].setTypeface(tf);
					molotv[10].setTypeface(tf);
					molotv[12].setTypeface(tf);


					// moveToNext moves to the first row, which is assumed to exist; column 1 fills
					// txtde and column 0 fills txtdname.
					Cursor cursor=database.getlogininfo();
					cursor.moveToNext();

					TextView molotv2=(TextView) drawerView.findViewById(R.id.txtde);
					molotv2.setText(cursor.getString(1));
					molotv2.setTypeface(tf);

					TextView molotv1=(TextView) drawerView.findViewById(R.id.txtdname);
					molotv1.setText(cursor.getString(0));
					molotv1.setTypeface(tf);
					cursor.close();


					// Any exception while cropping the profile bitmap, such as when decodeFile
					// returned null, is swallowed and leaves the profile image unchanged.
					ImageView moloimg = (ImageView)findViewById(R.id.ivprofile);
					Bitmap bmp = BitmapFactory.decodeFile("/sdcard/Android/data/com.melsano.appforlock/profile.jpg");
					moloGraphicsUtil graphicsUtil = new moloGraphicsUtil();
					try {
						Bitmap roundedBitmap = graphicsUtil.getCroppedBitmap(bmp);
						BitmapDrawable background = new BitmapDrawable(getResources(), roundedBitmap);
						moloimg.setBackgroundDrawable(background);
					} catch (Exception e) {}

				}

				RelativeLayout rl = (RelativeLayout)drawerView.findViewById(R.id.nevrl);				
				// The three ranges cover all 24 hours without overlap: 7 to 11 gives v1, 12 to 17
				// gives v2, and 18 to 6 gives v3, so hour 5 matches Hr24<7 and gets v3.
				int Hr24 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (Hr24>=7 && Hr24<12 ) { rl.setBackgroundResource(R.drawable.v1); }
				if (Hr24>=12 && Hr24<18) {rl.setBackgroundResource(R.drawable.v2); }
				if (Hr24>=18 || Hr24<7) {rl.setBackgroundResource(R.drawable.v3); }
			}

			@Override
			public void onDrawerOpened(View arg0) {

			}

			@Override
			public void onDrawerClosed(View arg0) {

			}
		});


	   Button molobtncamera=(Button) findViewById(R.id.btncamera);
	   Button molobtngallery=(Button) findViewById(R.id.btngallery);
	   Button molobtncolor=(Button) findViewById(R.id.btncolor);
	   Button molobtndrawable=(Button) findViewById(R.id.btndrawable);

	   molobtndrawable.setOnClickListener(new View.OnClickListener() {

		   @Override
		   public void onClick(View v) {
			   // Not followed by finish, so pressing back on that screen returns here.
			   Intent intent = new Intent(getBaseContext(),molochangebackground.class);
			   startActivity(intent);

		   }
	   });


	   molobtncamera.setOnClickListener(new View.OnClickListener() {

		   @Override
		   public void onClick(View v) {
			   // EXTRA_OUTPUT makes the camera write the full photo straight to molobgpath, which
			   // is why the request-code-1 branch reads that file and not the returned intent.
			   Intent molointent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			   molointent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(molobgpath)));
			   startActivityForResult(molointent,1);
		   }
	   });
	   
	   
	   molobtngallery.setOnClickListener(new View.OnClickListener() {

		   @Override
		   public void onClick(View v) {
			   // The chosen image's Uri comes back in the GALLERY_CODE branch of onActivityResult.
			   Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, GALLERY_CODE);
		   }

	   });


	   molobtncolor.setOnClickListener(new View.OnClickListener() {

		   @Override
		   public void onClick(View v) {
		   	   mobiColorPickerDialogBuilder

					.with(molowallpaper_change.this)
					.setTitle("Chomobie color")
					.mobiinitialColor(currentBackgroundColor)
					.wheelType(mobiColorPickerView.WHEEL_TYPE.FLOWER)
					.density(12)
					.setPositiveButton("ok", new mobiColorPickerClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
							database.setwallpaper("color");
							String molocolor = "";

							// molocolor ends up as the last non-null entry of allColors, not
							// selectedColor. toHexString keeps alpha but drops leading zeros:
							// opaque red 0xFFFF0000 gives "#FFFF0000", while 0x00FF0000 gives
							// "#FF0000". If every entry is null, molocolor stays "".
							for (final Integer color : allColors) {
								if (color != null) {
									String hexColor = Integer.toHexString(color).toUpperCase();
									molocolor = "#" + hexColor;
								}
							}
							database.setwallpaper("color");
							database.setcolor(molocolor);
							// The same call on the app's own package comes before leaving this
							// screen in onBackPressed and menu1 as well.
							database.insertcurrentapp("com.melsano.appforlock");
							finish();
							Toast.makeText(molowallpaper_change.this, "Background Set Succesfully", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					})
					.showColorEdit(true)
					.setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
					.build()
					.show();
		   }
	   });
	   
	   }

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent molointent) {

		// The picked image is turned upright, saved as JPEG at molobgpath and passed to the crop
		// screen. The wallpaper flag is set only when the crop returns.
		if ( requestCode == GALLERY_CODE&& responseCode == RESULT_OK ) {

			Uri data = molointent.getData();
			try {
				// A gallery's content: Uri is read as the file that the media store names for it.
				String path = data.getPath();
				if ("content".equals(data.getScheme())) {
					// Reads the DATA column from the first row of the media-store result.
					Cursor c = getContentResolver().query(data, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					c.moveToFirst();
					path = c.getString(0);
					c.close();
				}
				// The upright bitmap is re-encoded as JPEG at quality 100 over molobgpath,
				// replacing any earlier image, and the crop screen then reads that file. A null
				// bitmap from an unreadable file fails at compress and lands in the catch, which
				// shows the toast.
				Bitmap molobitmap =orignal(path);
				FileOutputStream molooutStream = new FileOutputStream(molobgpath);
				molobitmap.compress(Bitmap.CompressFormat.JPEG ,100 ,molooutStream);
				molooutStream.close();
				System.gc();
				File filename = new File(molobgpath);
		 		mobistartCropImage(filename);
			} catch (Exception e) {
				
				Toast.makeText(molowallpaper_change.this, "File not supported", Toast.LENGTH_SHORT).show();
				   e.printStackTrace();
			}
		}
		
		
		// The camera has already written the photo to molobgpath. It is turned upright, written back
		// over itself and saved as the wallpaper at once, with no crop step.
		if ( requestCode == 1&& responseCode == RESULT_OK ) {
		
			try {
		        // The whole image is decoded before the output stream opens and truncates the
		        // file, so reading and writing the same path works.
		        Bitmap bitmap =orignal(molobgpath);
		        FileOutputStream outStream = new FileOutputStream(molobgpath);
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		        outStream.close();
		        database.setwallpaper("true");
				database.insertcurrentapp("com.melsano.appforlock");
				System.gc();
		        finish();
		        Toast.makeText(molowallpaper_change.this, "Background Set Succesfully", Toast.LENGTH_SHORT).show();
		       } catch (Exception e) {
			   Toast.makeText(molowallpaper_change.this, "File not supported", Toast.LENGTH_SHORT).show();
			}	
		
		}

		// This closes the gallery path by marking the cropped file as the wallpaper.
		if ( requestCode == REQUEST_CODE_CROP_IMAGE&& responseCode == RESULT_OK ) {

						// Reached only after the crop screen returns RESULT_OK; a cancelled crop
						// leaves the wallpaper setting as it was.
						database.setwallpaper("true");
						database.insertcurrentapp("com.melsano.appforlock");
						finish();
						Toast.makeText(this, "Background Set Succesfully", Toast.LENGTH_SHORT).show();

		}
	
	}

	private void mobistartCropImage(File filename) {

		// The screen's pixel size becomes the crop output size, so a 1080x1920 display asks for
		// 1080x1920, while the aspect extras fix a 1:2 frame. moloCropImage reads these extras.
		Display molodisplay =getWindowManager().getDefaultDisplay();

		Point size = new Point();

		molodisplay.getSize(size);

		int ywidth = size.x;
		int yheight = size.y;


		Intent molointent = new Intent(this, moloCropImage.class);
		molointent.putExtra("image-path", filename.getPath());
		molointent.putExtra("scale", true);
		molointent.putExtra("outputX", ywidth);
		molointent.putExtra("outputY", yheight);
		molointent.putExtra("aspectX", 1);
		molointent.putExtra("aspectY", 2);
		startActivityForResult(molointent,REQUEST_CODE_CROP_IMAGE);
}

	@Override
	public void onBackPressed()
	{
				// Back first closes an open drawer; only a second press records the current app
				// and leaves.
				DrawerLayout molodrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				if(molodrawer.isDrawerOpen(GravityCompat.START))
			    {
					molodrawer.closeDrawer(GravityCompat.START);
				
				}
				else{
					database.insertcurrentapp("com.melsano.appforlock");
					super.onBackPressed();
					}
		}

	@Override
		 public boolean onCreateOptionsMenu(Menu menu) {
			 // Returning true lets the inflated main2 menu be shown.
			 getMenuInflater().inflate(R.menu.main2, menu);
			return true;
		}

		/**
		 * Each menuN handler takes a View, which is the signature Android needs for a handler
		 * named in a layout's onClick attribute.
		 */
		public void menu1(View v)
		{
		database.insertcurrentapp("com.melsano.appforlock");
		   super.onBackPressed();	
		}

		public void menu2(View v)
		{
		    DrawerLayout molodrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		    if(molodrawer.isDrawerOpen(GravityCompat.START))
			{
				molodrawer.closeDrawer(GravityCompat.START);
			}	
		
		}
		
		/**
		 * menu3 to menu12 store the intent in the molointent field and finish this screen, so back
		 * from the new screen does not return here; menu9 does not finish.
		 */
		public void menu3(View v)
		{
		molointent=new Intent(getApplicationContext(), molochangebackground.class);
		             startActivity(molointent);
		             finish();
		}

		public void menu4(View v)
		{
		molointent=new Intent(getApplicationContext(), molochangepassword.class);
		             startActivity(molointent);
		finish();

		}

		public void menu5(View v)
		{
		molointent=new Intent(getApplicationContext(), molosetting.class);
		             startActivity(molointent);
		finish();
		}

		public void menu6(View v)
		{
		molointent=new Intent(getApplicationContext(), molobackdoor.class);
		             startActivity(molointent);
		finish();
		}

		public void menu7(View v)
		{
		molointent=new Intent(getApplicationContext(), molohackcaptch.class);
		             startActivity(molointent);
		finish();
		}


		public void menu9(View v)
		{
		 // Opens this app's store page through ACTION_VIEW, leaving this screen on the back stack.
		 Intent molointent = new Intent(Intent.ACTION_VIEW);

		 molointent.setData(Uri.parse("market://details?id=com.melsano.appforlock"));

		 startActivity(molointent);
		}

		public void menu11(View v)
		{
		molointent=new Intent(getApplicationContext(), molologin_page.class);
		             startActivity(molointent);
		finish();
		}

		public void menu12(View v)
		{
		molointent=new Intent(getApplicationContext(), molowp_details.class);
		             startActivity(molointent);
		finish();
		}
		   /**
		    * Decodes the image at full size, then reads its EXIF orientation, which defaults to 0
		    * when the tag is absent. Only the 90, 180 and 270 values rotate the image; any other
		    * value, or any EXIF error (which is swallowed), returns the bitmap as decoded,
		    * possibly null.
		    */
		   public Bitmap orignal(String path){

				Bitmap bitmap =BitmapFactory.decodeFile(path);  
		        ExifInterface exif;
	   			try {
		        	exif = new ExifInterface(path);
			        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0); 	
			        switch (orientation) {
			        case ExifInterface.ORIENTATION_ROTATE_90:
			        bitmap= rotateImage(bitmap, 90,path);
			        break;
			        case ExifInterface.ORIENTATION_ROTATE_180:
			        bitmap=rotateImage(bitmap, 180,path);	
			        break;
			        

			        case ExifInterface.ORIENTATION_ROTATE_270:
			        bitmap=rotateImage(bitmap, 270,path);	
			        break;
			        }
			  } catch (Exception e) {}
	   			
	   			
	   			
	   			return bitmap;
			}  

		   public static Bitmap rotateImage(Bitmap source, float angle,String path) {

		        // The rotation and filtered resampling produce a new bitmap whose sides swap for
		        // 90 or 270, so a 4000x3000 source becomes 3000x4000.
		        Matrix matrix = new Matrix();
		        matrix.postRotate(angle);
		        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, true);
		        
		        
		        
		    
		        
		}


	
}
