/*
 * Lists the device's launcher apps for locking and runs the lock flow when this screen is shown.
 * onCreate keeps static references to the activity, opens the database and builds the Google API
 * client. onResume works only once the accessibility service molomainservice is enabled; otherwise
 * it sends the user to the accessibility settings or shows a dialog. On the first resume with the
 * service enabled, it sets the layout and calls call(). call() stores every launcher app not yet
 * in the database and fills the list from the database. Each later resume starts the lock screen
 * service that matches the stored password type, unless a stored flag says to skip it. The drawer
 * menu methods open other screens and close the drawer after a delay.
 */
package com.melsano.appforlock;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.util.Calendar;
import java.util.List;

/**
 * The click and connection callbacks have empty bodies, so the client's only use here is being
 * connected in onStart and disconnected in onStop.
 */
public class application extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
    /**
     * moloname and molopkgname are parallel arrays filled in call(). Entry i holds the label and
     * the package of row i of getappinfo(), and both are handed to the list adapter.
     */
    String[] moloname ;
    Drawable[] moloimage ;
    String[] molopkgname;
    ListView mololist;
    /**
     * Decides what an onResume without the accessibility service does. The first time it opens the
     * settings directly; each later time it shows a dialog instead.
     */
    boolean accessibilityasked = false;
    /**
     * Makes the layout setup and call() run once for each activity instance, on the first resume
     * that finds the service enabled.
     */
    boolean layoutset = false;
    /**
     * Counts back presses that come within one second of each other. The second press leaves for
     * the home screen.
     */
    int molobackpress = 0;
    Intent molointent;
    DataBase database;
    /**
     * fa and app are both set to this instance in onCreate.
     */
    public static Activity fa;
    public static Activity app;
    /**
     * Holds newly found launcher apps before they are stored. The counter is raised before the
     * first write, so row 0 stays empty; call() makes a row for each launcher app. Only columns 1
     * to 5 are filled.
     */
    String molotempapp[][];

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = this;
        // The new instance is not stored anywhere.
        new moloNewMessageNotification();
        fa = this;
        // Built on the application context rather than on this activity.
        database = new DataBase(getApplicationContext());

        // GoogleApiClient with Plus and App Indexing APIs.
        mGoogleApiClient = new GoogleApiClient.Builder(application.this)
                .addConnectionCallbacks(application.this)
                .addOnConnectionFailedListener(application.this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(AppIndex.API)
                .build();

    }

    /**
     * Needs R.layout.moloapplication to be set first, because it looks up the toolbar, drawer and
     * list in it. onResume calls setContentView just before this. It sets up the toolbar and
     * drawer, starts molomainservice, stores every launcher app that is new to the database, then
     * reloads all stored apps into the arrays and the list.
     */
    public void call()
    {

            Toolbar molotoolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView molomTitle = (TextView) molotoolbar.findViewById(R.id.toolbar_title);
            Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
            molomTitle.setText("Application");
            molomTitle.setTypeface(molotype);
            setSupportActionBar(molotoolbar);

            DrawerLayout molodrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle ties the toolbar's drawer icon to the drawer's open and closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, molodrawer, molotoolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            molodrawer.setDrawerListener(toggle);
            // Brings the icon into line with the drawer's present state, which it must do after
            // the toggle is registered.
            toggle.syncState();

            // Added beside the toggle, which keeps tracking the drawer.
            molodrawer.addDrawerListener(new DrawerLayout.DrawerListener() {

                int initStep = 0;

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                    // Drawer contents are set up on the first slide only.
                    if (initStep == 0) {
                        initStep++;

                        // Indexed by the number in each view id. Only slots 1, 2, 4, 5, 6, 7, 8,
                        // 10 and 12 are filled, and only those are touched.
                        TextView d[] = new TextView[13];
                        d[1] = (TextView) drawerView.findViewById(R.id.d1);
                        d[2] = (TextView) drawerView.findViewById(R.id.d2);
                        d[4] = (TextView) drawerView.findViewById(R.id.d4);
                        d[5] = (TextView) drawerView.findViewById(R.id.d5);
                        d[6] = (TextView) drawerView.findViewById(R.id.d6);
                        d[7] = (TextView) drawerView.findViewById(R.id.d7);
                        d[8] = (TextView) drawerView.findViewById(R.id.d8);
                        d[10] = (TextView) drawerView.findViewById(R.id.d10);
                        d[12] = (TextView) drawerView.findViewById(R.id.d12);
                        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
                        d[1].setTypeface(molotype);
                        d[2].setTypeface(molotype);
                        d[4].setTypeface(molotype);
                        d[5].setTypeface(molotype);
                        d[6].setTypeface(molotype);
                        d[7].setTypeface(molotype);
                        d[8].setTypeface(molotype);
                        d[10].setTypeface(molotype);
                        d[12].setTypeface(molotype);

                        // The result of moveToNext is not checked, so at least one login row is
                        // expected. Column 0 goes into txtdname and column 1 into txtde.
                        Cursor cursor = database.getlogininfo();
                        cursor.moveToNext();
                        TextView tview2 = (TextView) drawerView.findViewById(R.id.txtde);
                        tview2.setText(cursor.getString(1));
                        tview2.setTypeface(molotype, Typeface.BOLD);
                        TextView tview1 = (TextView) drawerView.findViewById(R.id.txtdname);
                        tview1.setText(cursor.getString(0));
                        tview1.setTypeface(molotype, Typeface.BOLD);
                        cursor.close();

                        // Looked up on the activity, not on drawerView.
                        ImageView img = (ImageView) findViewById(R.id.ivprofile);

                            // decodeFile returns null when the file is missing or can't be
                            // decoded. Any exception while cropping or setting the image is
                            // swallowed, and the image view keeps what it had.
                            Bitmap bmp = BitmapFactory.decodeFile("/sdcard/Android/data/com.melsano.appforlock/profile.jpg");
                            moloGraphicsUtil main = new moloGraphicsUtil();
                            try {
                                Bitmap imageRounded = main.getCroppedBitmap(bmp);
                                Resources res = getResources();
                                Drawable drawable = new BitmapDrawable(res, imageRounded);
                                img.setBackgroundDrawable(drawable);
                            }catch (Exception e){}

                    }
                    // Header background depends on the time of day.
                    RelativeLayout rl = (RelativeLayout) drawerView.findViewById(R.id.nevrl);
                    // Runs on every slide event, not just the first. The three ranges cover hours
                    // 0 to 23 without overlap, so exactly one background applies. For example,
                    // hour 6 gives v3, hour 7 gives v1, hour 12 gives v2, and hour 18 gives v3.
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    if (hour >= 7 && hour < 12) {
                        rl.setBackgroundResource(R.drawable.v1);
                    }
                    if (hour >= 12 && hour < 18) {
                        rl.setBackgroundResource(R.drawable.v2);
                    }
                    if (hour >= 18 || hour < 7) {
                        rl.setBackgroundResource(R.drawable.v3);
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

        // Counts the new apps found. It is raised before each write, so the first new app goes to
        // row 1 of molotempapp.
        int cnt = 0;
        Intent i1 = new Intent(getApplicationContext(), molomainservice.class);
        // Starts the service each time call() runs.
        startService(i1);

        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


        // Matches activities, so a package with several launcher entries shows up once for each
        // entry.
        List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
        int length = mApps.size();
        // length + 1 rows are enough, because cnt can reach at most length.
        molotempapp = new String[length + 1][10];
        for (int i = 0; i < length; i++)
        {
            ResolveInfo info = mApps.get(i);
            String molopkgname = info.activityInfo.packageName;
            // Only packages that the database doesn't already have are read and inserted.
            if (!database.getappavailable(molopkgname))
            {
                try
                {
                    Log.println(Log.ASSERT, "package", "" + molopkgname);

                    cnt++;
                    // Gets the label through the package's ApplicationInfo. If the package can't
                    // be found, the catch below logs it and moves on to the next entry.
                    molotempapp[cnt][1] = pm.getApplicationLabel(pm.getApplicationInfo(molopkgname, PackageManager.GET_META_DATA)).toString();
                    // Uppercases only the first character: "gmail" becomes "Gmail".
                    molotempapp[cnt][1] = molotempapp[cnt][1].substring(0, 1).toUpperCase()+molotempapp[cnt][1].substring(1);
                    molotempapp[cnt][2] = molopkgname;
                    // The activity's icon resource id, kept as a decimal string.
                    molotempapp[cnt][3] = "" + info.activityInfo.icon;
                    // Column 4 is "true" for any package name containing com.android.setting
                    // (which includes com.android.settings) or com.android.vending, and for this
                    // app itself. Every other package gets "false".
                    if(!(molopkgname.contains("com.android.setting")||molopkgname.contains("com.android.vending")||
                            molopkgname.contentEquals("com.melsano.appforlock")))
                        molotempapp[cnt][4] = "false";
                    else
                        molotempapp[cnt][4] = "true";
                    molotempapp[cnt][5] = "true";

                    database.insertapp(molotempapp[cnt][1],molotempapp[cnt][2],molotempapp[cnt][3],molotempapp[cnt][4],molotempapp[cnt][5]);

                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }

        }

        // Rebuilds the arrays from all stored rows, including those just inserted, so the list
        // shows both old and new apps.
        Cursor cursor = database.getappinfo();
        int moloappcount = cursor.getCount();
        moloname = new String[moloappcount];
        moloimage = new Drawable[moloappcount];
        molopkgname = new String[moloappcount];
        for (int i = 0; i < moloappcount; i++)
        {
            cursor.moveToNext();
            moloname[i] = cursor.getString(1);
            // Gives each package the id of its cursor position plus one, so the third row gets
            // "3". The ids run from 1 to the row count in the order of getappinfo().
            database.insertappid(cursor.getString(2), String.valueOf(i + 1));
            molopkgname[i] = cursor.getString(2);
        }
        cursor.close();



        // Reuses the molotype local declared at the top of call().
        molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        // The adapter receives only names and packages, together with the font.
        molocustom_application_list adapter = new molocustom_application_list(application.this, moloname, molopkgname,molotype);
        mololist = (ListView) findViewById(R.id.list);
        mololist.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

            // Everything that shows the app list or the lock needs the accessibility service to be
            // enabled.
            if (isAccessibilitySettingsOn(this) == true)
            {
                if(!layoutset) {
                    layoutset = true;
                // A stored password of at most one character counts as not set. The user is sent
                // to PIN setup, and return stops this resume before the layout is built.
                if (database.getpassword().length() <= 1) {
                    Intent i = new Intent(getBaseContext(), molochange_pin_password.class);
                    startActivity(i);
                    finish();
                    return;
                } else {
                    setContentView(R.layout.moloapplication);
                    // Sets the asset font on every TextView in the newly set content tree.
                    overrideFonts(application.this, findViewById(android.R.id.content));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Usage access is an app op that the user grants in the settings. Only its
                        // default mode leaves the answer to the permission.
                        int mode = ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
                        if (mode == AppOpsManager.MODE_DEFAULT ? checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                                != PackageManager.PERMISSION_GRANTED : mode != AppOpsManager.MODE_ALLOWED)
                        {
                            // Opens the usage access settings screen when access is missing.
                            // call() still runs right after, whether or not access is granted.
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    call();
                }

                }
                // Checked on every resume. After the first-time setup above, this check passes,
                // because that setup would otherwise have returned.
                if (database.getpassword().length() <= 1) {
                    Intent i = new Intent(getBaseContext(), molochange_pin_password.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    // The lock screen is skipped when flagfp contains "melsano" or this package is
                    // already recorded as the current app. Otherwise this package is recorded
                    // first, so the next resume skips it.
                    if(!(database.getflagfp().contains("melsano")||database.getcurrentapp().contentEquals("com.melsano.appforlock")))
                    {
                        database.insertcurrentapp("com.melsano.appforlock");
                        // "false" means the lock should be shown. Each type test uses contains, so
                        // every digit 1 to 4 present in the stored type starts its own lock screen
                        // service. For example, "3" starts only the pattern one.
                        if (database.getflagfp().contains("false"))
                        {
                            if (database.getpasswordtype().contains("1"))
                            {
                                Intent intent = new Intent(getApplicationContext(), mololockscreen_pin.class);
                                startService(intent);
                            }
                            if (database.getpasswordtype().contains("2"))
                            {
                                Intent intent = new Intent(getApplicationContext(), mololockscreen_mixpassword.class);
                                startService(intent);
                            }
                            if (database.getpasswordtype().contains("3"))
                            {
                                Intent intent = new Intent(getApplicationContext(), mololockscreen_pattern.class);
                                startService(intent);
                            }
                            if (database.getpasswordtype().contains("4"))
                            {
                                Intent intent = new Intent(getApplicationContext(), mololockscreen_image.class);
                                startService(intent);
                            }
                        }
                        else
                        {
                            // Any other flag value means one lock is skipped. The flag is then set
                            // back to "false", so later resumes lock again.
                            database.insertflagfp("false");
                        }

                    }
                }
            }
            else
            {

                // The first refusal opens the accessibility settings with a toast. Every later
                // resume without the service shows the dialog below.
                if(!accessibilityasked) {
                    accessibilityasked = true;
                    startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                    Toast.makeText(application.this, "Please, Must be ON your Mobile AppLock Accessibility Services.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    final Dialog molodialog = new Dialog(application.this);
                    molodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    molodialog.setContentView(R.layout.amoloaccessbility_dialoge);
                    Button btnc = (Button) molodialog.findViewById(R.id.btncancle);
                    Button btno = (Button) molodialog.findViewById(R.id.btnlock);
                    btno.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Checks again when the button is pressed. If the service is now on,
                            // the dialog just closes; if not, the settings screen opens again.
                            if (isAccessibilitySettingsOn(getBaseContext()) == true)
                            {
                                molodialog.dismiss();
                            }
                            else
                            {

                                startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                                Toast.makeText(application.this, "Please, Must be ON your Mobile AppLock Accessibility Services.", Toast.LENGTH_LONG).show();
                                molodialog.dismiss();
                            }

                        }
                    });
                    // Cancel closes the activity as well as the dialog.
                    btnc.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            finish();
                            molodialog.dismiss();
                        }
                    });
                    // Cancelling the dialog by back or by a touch outside it also finishes the
                    // activity. The parameter hides the outer molodialog, but it is the same
                    // dialog.
                    molodialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface molodialog)
                        {
                            finish();
                            molodialog.dismiss();
                        }
                    });
                    molodialog.show();

                }
            }
    }

    /**
     * Returns true only if ACCESSIBILITY_ENABLED is 1 and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES list holds "package/canonical class name" of molomainservice.
     * The comparison ignores case, for example
     * com.melsano.appforlock/com.melsano.appforlock.molomainservice.
     */
    private boolean isAccessibilitySettingsOn(Context mContext)
    {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + "/" + molomainservice.class.getCanonicalName();
        try {
                // If the setting doesn't exist, the value stays 0 and the method returns false.
                accessibilityEnabled = Settings.Secure.getInt(
                mContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED);
        }
        catch (Settings.SettingNotFoundException e)
        {
            }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1)
        {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null service list also ends in false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // If the layout was never set, findViewById gives null. The resulting exception is
            // caught below and the activity finishes.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer(Gravity.START);
            }
            else
            {
                // The first press shows a toast and the second goes to the home screen. Each press
                // posts its own reset, so the counter goes back to 0 one second after a press, and
                // a press that comes later counts as a first press again.
                molobackpress++;
                if (molobackpress == 1)
                    Toast.makeText(application.this, "Press again to Exit", Toast.LENGTH_SHORT).show();
                if (molobackpress == 2)
                {
                    Intent startHome = new Intent(Intent.ACTION_MAIN);
                    startHome.addCategory(Intent.CATEGORY_HOME);
                    startHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startHome);
                    // Clears the stored current app when leaving for home.
                    database.insertcurrentapp("");
                }
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        molobackpress = 0;
                    }
                }, 1000);
            }
        }
        catch (Exception e)
        {
            finish();
        }
        // Runs after every branch, the second press and the catch included, so the stored current
        // app always ends as this package.
        database.insertcurrentapp("com.melsano.appforlock");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);

        return true;
    }

    // General Drawer Menu
    public void menu1(View v)
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
    }
    public void menu2(View v)
    {
        // Unlike the other menu methods, this one starts the screen first and then closes the
        // drawer after 800 ms.
        molointent = new Intent(getApplicationContext(), molowallpaper_change.class);
        startActivity(molointent);

        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable() {public void run() { DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
                    if (drawer.isDrawerOpen(Gravity.START)) {
                        drawer.closeDrawer( Gravity.START );
                 } } },800);
    }
    public void menu4(View v)
    {

        // Each menu method below posts a drawer close for 800 ms later and then starts its screen.
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer( Gravity.START );
            }}},800);
        molointent = new Intent(getApplicationContext(), molochangepassword.class);
        startActivity(molointent);
    }

    public void menu5(View v) {
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer( Gravity.START );
            }}},800);
        molointent = new Intent(getApplicationContext(), molosetting.class);
        startActivity(molointent);
    }

    public void menu6(View v)
    {
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
           {
               drawer.closeDrawer( Gravity.START );
            }}},800);
        molointent = new Intent(getApplicationContext(), molobackdoor.class);
        startActivity(molointent);
    }

    public void menu7(View v)
    {
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
           {
               drawer.closeDrawer( Gravity.START );
            }}},800);
        molointent = new Intent(getApplicationContext(), molohackcaptch.class);
        startActivity(molointent);
    }

    public void menu9(View v)
    {
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer( Gravity.START );
            }}},800);
        // Opens this app's Play Store page through a plain ACTION_VIEW intent.
        Intent intent = new Intent (Intent.ACTION_VIEW );
        intent.setData (Uri.parse( "https://play.google.com/store/apps/details?id=com.melsano.appforlock" ) );
        startActivity(intent);
    }

    public void menu11(View v)
    {

        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer( Gravity.START );
            }}},800);

        // Deletes the login data and sets the logout flag, then signs out of Google+ through
        // molologout before the delayed move to the login page.
        database.deletelogininfo();
        database.setlogout("true");
        molologout lout  = new molologout();
        lout.CreateClient(application.this);
        lout.revokeGplusAccess();
        lout.signOutFromGplus();
        lout.onLogout();

        // Reuses the same handler. After 2 seconds it opens the login page and finishes this
        // activity.
        molohandler.postDelayed(new Runnable(){public void run(){
            molointent = new Intent(getApplicationContext(), molologin_page.class);
            startActivity(molointent);
            finish();}},2000);

    }

    public void menu12(View view) {
        Handler molohandler = new Handler();
        molohandler.postDelayed(new Runnable(){public void run(){ DrawerLayout drawer = ( DrawerLayout ) findViewById( R.id.drawer_layout );
            if (drawer.isDrawerOpen(Gravity.START))
            {
                drawer.closeDrawer( Gravity.START );
            }}},800);
        molointent = new Intent(getApplicationContext(), molowp_details.class);
        startActivity(molointent);
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Marks every app as locked, then builds a new adapter from the same arrays so the rows redraw
     * from the database. It needs call() to have run first, so that the arrays and the list exist.
     */
    public void onsa(View view)
    {
        database.insertalllock();
        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        molocustom_application_list adapter = new molocustom_application_list(application.this, moloname, molopkgname,molotype);
        mololist = (ListView) findViewById(R.id.list);
        database.insertanim("false");
        mololist.setAdapter(adapter);

    }
    /**
     * Does the same as onsa, but unlocks every app through insertallulock.
     */
    public void onus(View view)
    {
        database.insertallulock();
        Typeface molotype = Typeface.createFromAsset(getAssets(), "font.ttf");
        molocustom_application_list adapter = new molocustom_application_list(application.this, moloname, molopkgname,molotype);
        mololist = (ListView) findViewById(R.id.list);
        database.insertanim("false");
        mololist.setAdapter(adapter);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Builds a completed view action for this page. onStart and onStop each build their own.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("application Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected before the index start, and the index end in onStop comes before
        // the disconnect.
        mGoogleApiClient.connect();
        AppIndex.AppIndexApi.start(mGoogleApiClient, getIndexApiAction());
    }
    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(mGoogleApiClient, getIndexApiAction());
        mGoogleApiClient.disconnect();
    }
    /**
     * Walks the view tree recursively. Children of each ViewGroup are visited, and every TextView,
     * Buttons included, gets a font created for it. An exception is caught inside the call where
     * it happens, so only that subtree is cut short and the parent's loop goes on.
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
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "font.ttf"));
            }
        } catch (Exception e) {
        }
    }
}
