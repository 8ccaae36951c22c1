/*
 * Keeps the lock settings and records in a local SQLite database, opened for writing once when the
 * helper is built and shared by every method through sqldb. The applock table holds a single
 * settings row: each setter updates it with no where clause, and each getter reads the first row.
 * login, logout, mixbg and hackdisplay are used the same way. application holds one row per app
 * with its lock flag, wrongpassword and hackcaptch collect log rows, and theme, background and
 * moretheme hold lists. Methods that return a Cursor leave closing it to the caller.
 */
package com.melsano.appforlock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "v";
	private static final String TABLE_NAME = "applock";
	private static final String TABLE_NAME1 = "application";
	private static final String TABLE_NAME2 = "hackcaptch";
	private static final String TABLE_NAME3 = "wrongpassword";
	private static final String TABLE_NAME4 = "theme";
	private static final String TABLE_NAME5 = "login";
	private static final String TABLE_NAME6 = "background";
	private static final String TABLE_NAME7 = "hackdisplay";
	private static final String TABLE_NAME8 = "logout";
	private static final String TABLE_NAME9 = "mixbg";
	private static final String TABLE_NAME10 = "moretheme";
	/**
	 * Raising this above the version stored on the device makes the helper call onUpgrade on the
	 * next open.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Field initializers run after the super constructor has set the name and version, so
	 * getWritableDatabase opens or creates the file here. On first install, onCreate runs before
	 * the rest of the constructor body, and every method below shares this one handle.
	 */
	SQLiteDatabase sqldb = getWritableDatabase();
	Context context1;

	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		context1 = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// applock gets one row, inserted at the end of this method; all its getters read that row
		// and all its setters update it.
		db.execSQL("create table applock(currentapp text,vapplock text,password text,passwordtype text,background text,backgroundp text,locktheme text,lockthemep text,backdoor text,sound text,soundtype text,vibarate text,hackcaptch text,email text,wp text,anim text,fpq text,fpa text,flagfp text,startflag text,pro text,wallpaper text,color text)");
		// These tables survive deletedatabaseandrecreate(), so creating them again may fail
		try {
			// execSQL throws at the first table that already exists, so on a rerun every statement
			// after it in this block is skipped, including the logout seed.
			db.execSQL("create table application(id INTEGER,appname text,packagename TEXT,icon TEXT,Lock TEXT,flag Text,oid INTEGER)");
			db.execSQL("create table hackdisplay(appname text,time text)");
			db.execSQL("create table logout(logout text)");
			db.execSQL("insert into logout(logout) values('false')");
			db.execSQL("create table mixbg(name text)");
			db.execSQL("create table moretheme(appname text,link text,path text)");
		} catch (Exception e) {
		}
		// hackcaptch is seeded with id 0 below. AUTOINCREMENT then gives rows from insertimage ids
		// above the largest used so far, so the first image gets 1.
		db.execSQL("create table hackcaptch(id INTEGER PRIMARY KEY AUTOINCREMENT,name text,time text,date text)");
		// This insert is outside the try, so each rerun through deletedatabaseandrecreate adds
		// another '1' row to the kept mixbg table. setmixbg updates every row and getmixbg reads
		// the first.
		db.execSQL("insert into mixbg(name) values('1')");

		db.execSQL("create table wrongpassword(id1 INTEGER PRIMARY KEY AUTOINCREMENT,id text,time text,date text,appname text,password text)");
		// The seed row carries column captions. getwp sorts by id1 descending, so it comes last,
		// and its id '0' is where getwpid starts.
		db.execSQL("insert into wrongpassword(id,time,date,appname,password) values('0','Time','Date','App','Password Enter')");

		db.execSQL("create table theme(theme text,themep text)");
		db.execSQL("create table login(name text,id text,image text)");
		db.execSQL("create table background(background text,backgroundp text)");

		// login starts with a placeholder row. insertlogin overwrites it and deletelogininfo
		// blanks it, so these methods keep it a one-row table.
		db.execSQL("insert into login(name,id,image) values('a','a','a')");
		db.execSQL("insert into hackcaptch(id,name,time,date) values(0,'','','')");
		// Like the mixbg insert, this runs outside the try, so a rerun adds another row to
		// hackdisplay. sethd writes every row and gethd returns them all.
		db.execSQL("insert into hackdisplay(appname,time) values('','0')");

		final String color="#FFFFFFFF";
		// Defaults for the single settings row. Text columns such as fpq and fpa start as ''
		// rather than NULL, so the trim-based getters return "" instead of failing.
		db.execSQL("insert into applock(currentapp,vapplock,password,passwordtype,background,backgroundp,locktheme,lockthemep,backdoor,sound,soundtype,vibarate,hackcaptch,email,wp,anim,fpq,fpa,flagfp,startflag,pro,wallpaper,color) values('','true','','1','bg1','com.melsano.appforlock','locks1','com.melsano.appforlock','true','true','5','true','false','','0','true','','','false','true','000','false','"+color+"')");

	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Runs only after DATABASE_VERSION is raised; only applock is dropped before onCreate runs
		// its whole script.
		db.execSQL("drop table if exists applock");
		onCreate(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);
	}

	/**
	 * Drops six tables but keeps application, hackdisplay, logout, mixbg and moretheme, so per-app
	 * lock flags and moretheme rows survive. onCreate then reseeds the dropped tables with their
	 * defaults.
	 */
	public void deletedatabaseandrecreate() {

		sqldb.execSQL("drop table if exists applock");
		sqldb.execSQL("drop table if exists hackcaptch");
		sqldb.execSQL("drop table if exists wrongpassword");
		sqldb.execSQL("drop table if exists theme");
		sqldb.execSQL("drop table if exists login");
		sqldb.execSQL("drop table if exists background");
		onCreate(sqldb);
	}
	
	/**
	 * Like the other applock setters, this passes no where clause, so the update hits every row,
	 * which is the single settings row.
	 */
	public void setwallpaper(String wallpaper) {
		ContentValues cv = new ContentValues();
		cv.put("wallpaper", wallpaper);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	
	/**
	 * Reads the first row with no emptiness check; with an empty applock table getString would
	 * throw, so this relies on the row seeded by onCreate.
	 */
	public String getwallpaper() {
		String temp1;
		Cursor cursor1 = sqldb.rawQuery("select wallpaper from "
				+ TABLE_NAME, null);
		cursor1.moveToNext();

		temp1 = cursor1.getString(0);
		cursor1.close();
		return temp1;
	}
	
	public void setcolor(String color) {
		ContentValues cv = new ContentValues();
		cv.put("color", color);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	
	public String getcolor() {
		String temp1;
		Cursor cursor1 = sqldb.rawQuery("select color from "
				+ TABLE_NAME, null);
		cursor1.moveToNext();

		temp1 = cursor1.getString(0);
		cursor1.close();
		return temp1;
	}
	
	
	
	/**
	 * Overwrites every hackdisplay row with this pair rather than adding a new one.
	 */
	public void sethd(String appname,String time){
		ContentValues cv = new ContentValues();
		cv.put("appname", appname);
		cv.put("time", time);
		sqldb.update(TABLE_NAME7, cv, null, null);
	}
	
	public Cursor gethd(){
		Cursor cursor=sqldb.rawQuery("select * from "+TABLE_NAME7, null);
		return cursor;
	}
	
	/**
	 * Returns true when one or more moretheme rows have this appname. String.valueOf turns null
	 * into the text "null", because bindString rejects a null argument.
	 */
	public boolean checktheme(String appname)
	{
		Cursor cursor=sqldb.rawQuery("select * from "+ TABLE_NAME10+ " where appname=?", new String[] { String.valueOf(appname) });
		if(cursor.getCount()<1)
		{
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}
	/**
	 * Adds a row without checking for an existing appname; checktheme reports whether one is
	 * already there.
	 */
	public void insertmoretheme(String appname,String link,String path)
	{
		ContentValues values=new ContentValues();
		values.put("appname", appname);
		values.put("link", link);
		values.put("path", path);
		sqldb.insert(TABLE_NAME10, null, values);
	}
	public void setmixbg(String name)
	{
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		sqldb.update(TABLE_NAME9, cv, null, null);
	}
	
	/**
	 * If no row matches, getString on the empty cursor throws and the catch leaves temp as "", so
	 * a missing theme yields an empty path.
	 */
	public String getthemepath(String appname)
	{
		String temp="";
		Cursor cursor = sqldb.rawQuery("select path from "
				+ TABLE_NAME10+" where appname=?", new String[] { String.valueOf(appname) });
		try
		{
		cursor.moveToNext();
		temp=cursor.getString(0);
		cursor.close();
		}
		catch(Exception e)
		{
			cursor.close();
		}
		return temp;
	}
	
	public Cursor alltheme(){
		Cursor cursor= sqldb.rawQuery("select * from "
				+ TABLE_NAME10, null);
		return cursor;
	}
	
	public void deletetheme1(String appname)
	{
		sqldb.delete(TABLE_NAME10, "appname=?", new String[] { String.valueOf(appname) });
	}
	/**
	 * Removes every moretheme row, while deletetheme1 removes only the rows for one appname.
	 */
	public void clear()
	{
		sqldb.delete(TABLE_NAME10,null,null);
	}
	public String getmixbg()
	{
		String temp1;
		Cursor cursor1 = sqldb.rawQuery("select name from "
				+ TABLE_NAME9, null);
		cursor1.moveToNext();

		temp1 = cursor1.getString(0);
		cursor1.close();
		return temp1;
	}
	
	public void setlogout(String logout) {
		ContentValues cv = new ContentValues();
		cv.put("logout", logout);
		sqldb.update(TABLE_NAME8, cv, null, null);
	}
	
	/**
	 * select * works here because logout has only the one column.
	 */
	public String getlogout() {
		String temp1;
		Cursor cursor1 = sqldb.rawQuery("select * from "
				+ TABLE_NAME8, null);
		cursor1.moveToNext();

		temp1 = cursor1.getString(0);
		cursor1.close();
		return temp1;
	}
	
	/**
	 * Updates applock's hackcaptch column; it does not add to the hackcaptch table, which
	 * insertimage fills.
	 */
	public void inserthackcaptch(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("hackcaptch", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Appends to the theme list table, while insertlt records the chosen theme in applock.
	 */
	public void insertlocktheme(String temp,String temp1)
	{
		ContentValues cv=new ContentValues();
		cv.put("theme",temp);
		cv.put("themep",temp1);
		sqldb.insert(TABLE_NAME4, null, cv);
	}
	
	public void insertbackground(String temp,String temp1)
	{
		ContentValues cv=new ContentValues();
		cv.put("background",temp);
		cv.put("backgroundp",temp1);
		sqldb.insert(TABLE_NAME6, null, cv);
		
		
	}
	
	/**
	 * Rows come newest first by id; the caller must close the cursor.
	 */
	public Cursor lasthackcaptchid() {

		Cursor cursor = sqldb.rawQuery("select * from " + TABLE_NAME2
				+ " order by " + "id desc", null);
		return cursor;

	}

	public void insertstartflag(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("startflag", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	public void insertanim(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("anim", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	public void insertflagfp(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("flagfp", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * trim throws on a NULL column, which only a setter passing null would store. onCreate seeds
	 * non-null text for flagfp, pro, fpq, fpa and anim.
	 */
	public String getflagfp() {

		Cursor cursor = sqldb.rawQuery("select flagfp from " + TABLE_NAME, null);
		cursor.moveToNext();

		String temp = cursor.getString(0).trim();
		cursor.close();
		return temp;

	}
	public String getpro() {

		Cursor cursor = sqldb.rawQuery("select pro from " + TABLE_NAME, null);
		cursor.moveToNext();

		String temp = cursor.getString(0).trim();
		cursor.close();
		return temp;

	}

	public String getfpq() {

		Cursor cursor = sqldb.rawQuery("select fpq from " + TABLE_NAME, null);
		cursor.moveToNext();

		String temp = cursor.getString(0).trim();
		cursor.close();
		return temp;

	}

	public String getfpa() {

		Cursor cursor = sqldb.rawQuery("select fpa from " + TABLE_NAME, null);
		cursor.moveToNext();

		String temp = cursor.getString(0).trim();
		cursor.close();
		return temp;

	}

	public String getanim() {

		Cursor cursor = sqldb.rawQuery("select anim from " + TABLE_NAME, null);
		cursor.moveToNext();

		String temp = cursor.getString(0).trim();
		cursor.close();
		return temp;

	}

	public void insertlogin(String temp, String temp1, String temp2) {
		ContentValues cv = new ContentValues();
		cv.put("name", temp);
		cv.put("id", temp1);
		cv.put("image", temp2);
		sqldb.update(TABLE_NAME5, cv, null, null);
	}
	
	
	public Cursor getlogininfo()
	{
		Cursor cursor = sqldb.rawQuery("select * from " + TABLE_NAME5,
				null);
		return cursor;
	}
	
	/**
	 * Blanks the login row instead of deleting it, so getlogininfo and getemail still find one
	 * row, now holding "".
	 */
	public void deletelogininfo()
	{
		insertlogin("", "", "");
	}

	/**
	 * Appends to wrongpassword. The id is caller-supplied text, while id1 is numbered by
	 * AUTOINCREMENT and is what getwp orders by.
	 */
	public void insertwp(String temp, String temp1, String temp2, String temp3,String temp4) {
		ContentValues cv = new ContentValues();
		cv.put("id", temp);
		cv.put("time", temp1);
		cv.put("date", temp2);
		cv.put("appname", temp3);
		cv.put("password",temp4);
		
		sqldb.insert(TABLE_NAME3, null, cv);
	}
	
	
	/**
	 * Sets id to "0" on every wrongpassword row, so getwpid returns "0" afterwards.
	 */
	public void insertwpid0(){
		ContentValues cv = new ContentValues();
		cv.put("id", "0");
		sqldb.update(TABLE_NAME3, cv, null, null);
	}
	
	

	public void insertfpq(String fpq) {
		ContentValues cv = new ContentValues();
		cv.put("fpq", fpq);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertfpa(String fpa) {
		ContentValues cv = new ContentValues();
		cv.put("fpa", fpa);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * No id is passed, so AUTOINCREMENT numbers the row, and getlid then returns that number.
	 */
	public void insertimage(String temp, String temp1, String temp2) {
		ContentValues cv = new ContentValues();
		cv.put("name", temp);
		cv.put("time", temp1);
		cv.put("date", temp2);
		sqldb.insert(TABLE_NAME2, null, cv);
	}

	public void insertcurrentapp(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("currentapp", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertvapplock(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("vapplock", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertpassword(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("password", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertpasswordtype(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("passwordtype", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * Sets the chosen theme name and package pair in the one applock row, unlike insertlocktheme,
	 * which adds to a list.
	 */
	public void insertlt(String temp,String temp1) {
		ContentValues cv = new ContentValues();
		cv.put("locktheme", temp);
		cv.put("lockthemep", temp1);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertlbackground(String temp,String temp1) {
		ContentValues cv = new ContentValues();
		cv.put("background", temp);
		cv.put("backgroundp", temp1);
		sqldb.update(TABLE_NAME, cv, null, null);
	}
	
	public Cursor getlockthemeinfo()
	{
		String selectQuery = "SELECT * FROM " + TABLE_NAME4;
		Cursor cursor = sqldb.rawQuery(selectQuery, null);
		return cursor;
		
	}
	
	public Cursor getbackgroundinfo()
	{
		String selectQuery = "SELECT * FROM " + TABLE_NAME6;
		Cursor cursor = sqldb.rawQuery(selectQuery, null);
		return cursor;
		
	}
	
	
	

	public void insertbackdoor(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("backdoor", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertsound(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("sound", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertsoundtype(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("soundtype", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	public void insertvibarate(String temp) {
		ContentValues cv = new ContentValues();
		cv.put("vibarate", temp);
		sqldb.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * String.valueOf turns a NULL column into the text "null", so this and the getters below
	 * return "null" rather than a null reference.
	 */
	public String getvapplock() {
		String Query = "select vapplock from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String gethackcaptch() {
		String Query = "select hackcaptch from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	/**
	 * Reads the id column of the login row, not the email column of applock.
	 */
	public String getemail() {
		String Query = "select id from " + TABLE_NAME5;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;

	}

	/**
	 * The cast sorts numerically. With ids "9" and "10", text order would put "9" first; the cast
	 * returns "10".
	 */
	public String getwpid() {
		String Query = "select id from " + TABLE_NAME3 + " order by cast(id as integer) desc";
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;

	}

	/**
	 * id is INTEGER in this table, so plain descending order is numeric; getString returns it as
	 * text such as "1".
	 */
	public String getlid() {
		String Query = "select id from " + TABLE_NAME2
				+ "  order by id desc";
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;

	}

	/**
	 * The id is concatenated into the SQL, so a null Integer produces where id=null, which matches
	 * no row.
	 */
	public Cursor getimage(Integer id) {
		String Query = "select * from " + TABLE_NAME2 + " where id="
				+ id;
		Cursor cursor = sqldb.rawQuery(Query, null);
		return cursor;

	}

	public String getpassword() {
		String Query = "select password from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();

		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getpasswordtype() {
		String Query = "select passwordtype from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getlocktheme() {
		String Query = "select locktheme from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getbackground() {
		String Query = "select background from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}
	
	public String getlockthemep() {
		String Query = "select lockthemep from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getbackgroundp() {
		String Query = "select backgroundp from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}
	public String getbackdoor() {
		String Query = "select backdoor from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getsound() {
		String Query = "select sound from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getsoundtype() {
		String Query = "select soundtype from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	public String getvibarate() {
		String Query = "select vibarate from " + TABLE_NAME;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		String temp = String.valueOf(cursor.getString(0));
		cursor.close();
		return temp;
	}

	/**
	 * The key lock matches the Lock column because SQLite column names ignore case. id stays NULL
	 * until insertappid sets it by package, and oid is not written here.
	 */
	public void insertapp(String appname, String packagename, String icon,
			String lock, String flag) {

		ContentValues cv = new ContentValues();
		cv.put("appname", appname);
		cv.put("packagename", packagename);
		cv.put("icon", icon);
		cv.put("lock", lock);
		cv.put("flag", flag);
		sqldb.insert(TABLE_NAME1, null, cv);
	}

	/**
	 * Sets the id on every row with this package name.
	 */
	public void insertappid(String pkg, String id) {

		ContentValues cv = new ContentValues();
		cv.put("id", id);
		sqldb.update(TABLE_NAME1, cv, "packagename=?", new String[] { String.valueOf(pkg) });
	}

	/**
	 * Any failure, such as a missing row, leaves the result as "" instead of throwing.
	 */
	public String getcurrentapp() {

		String temp = "";

		try {
			String Query = "select currentapp from " + TABLE_NAME;
			Cursor cursor = sqldb.rawQuery(Query, null);
			cursor.moveToNext();

			temp = String.valueOf(cursor.getString(0));
			cursor.close();
		} catch (Exception e) {

		}
		return temp;

	}

	/**
	 * When no row has this id, getString throws and the catch keeps "false", so an unknown id
	 * reads as "false".
	 */
	public String getlock(int id) {

		String Query;
		String lock = "false";
		try {
			Query = "select lock from " + TABLE_NAME1 + " where id=" + id;
			Cursor cursor = sqldb.rawQuery(Query, null);
			cursor.moveToNext();
			lock = String.valueOf(cursor.getString(0));
			cursor.close();
		} catch (Exception e) {

		}
		return lock;

	}

	/**
	 * The id is concatenated into the where clause; a null id gives id=null, which updates
	 * nothing.
	 */
	public void insertlock(Integer id, String temp) {
		ContentValues cv = new ContentValues();
		cv.put("lock", temp);
		sqldb.update(TABLE_NAME1, cv, "id=" + id, null);
	}
	public void insertlockbypkg(String packagename, String lock) {
		ContentValues cv = new ContentValues();
		cv.put("lock", lock);
		sqldb.update(TABLE_NAME1, cv, "packagename=?",
				new String[] { String.valueOf(packagename) });
	}
	/**
	 * A missing package or any error returns "false"; if several rows share the package, the first
	 * one is used.
	 */
	public String getlockbypackage(String packagename) {
		String lock = "false";
		String Query = "select lock from " + TABLE_NAME1 + " where packagename=?";
		
		Cursor cursor = sqldb.rawQuery(Query, new String[] { String.valueOf(packagename) });
		try{
		
		if (cursor.getCount()>=1) {
			cursor.moveToNext();
			lock = String.valueOf(cursor.getString(0));
			cursor.close();
		} else {
			cursor.close();
			lock = "false";
		}
		}
		catch(Exception e)
		{
			lock = "false";
		}
		return lock;

	}
	
	/**
	 * Returns true as soon as one or more rows carry the package name.
	 */
	public boolean getappavailable(String packagename) {
		String Query = "select packagename from " + TABLE_NAME1
				+ " where packagename=?";
		Cursor cursor = sqldb.rawQuery(Query, new String[] { String.valueOf(packagename) });
		int count = cursor.getCount();
		cursor.close();

		if (count == 0) {
			return false;
		}

		return true;

	}

	/**
	 * Logs column 0, the id, of the first application row at ASSERT level; an empty table makes
	 * getString throw.
	 */
	public void show() {
		String Query = "select * from " + TABLE_NAME1;
		Cursor cursor = sqldb.rawQuery(Query, null);
		cursor.moveToNext();
		Log.println(Log.ASSERT, "yes", String.valueOf(cursor.getString(0)));
		cursor.close();

	}
	

	/**
	 * An exact, case-sensitive comparison with no trimming: "1234 " does not match "1234", and a
	 * null argument makes contentEquals throw.
	 */
	public boolean matchpassword(String password) {
		
		String query="select password from "+TABLE_NAME;
		Cursor cursor=sqldb.rawQuery(query, null);
		cursor.moveToNext();
		if(cursor.getString(0).contentEquals(password))
		{
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
		
	}
	
	/**
	 * id1 descending puts the newest entry first and the seeded caption row last.
	 */
	public Cursor getwp(){
		String Query = "select id,time,date,appname,password from " + TABLE_NAME3+" order by id1 desc";
		Cursor cursor = sqldb.rawQuery(Query, null);
		return cursor;
	}
	
	public void deleteappbyname(String appname)
	{
		sqldb.delete(TABLE_NAME1, "appname=?", new String[] { String.valueOf(appname) });
	}
	
	
	/**
	 * Only rows flagged 'true', sorted by appname; the caller closes the cursor.
	 */
	public Cursor getappinfo()
	{
		Cursor cursor=sqldb.rawQuery("select * from " + TABLE_NAME1 + " where flag='true'" +" order by "+"appname", null);
		return cursor;
	}

	/**
	 * Sets lock to "true" on every application row.
	 */
	public void insertalllock() {
		ContentValues cv = new ContentValues();
		cv.put("lock", "true");
		sqldb.update(TABLE_NAME1, cv, null, null);

	}
	/**
	 * Order matters. Clearing all rows first and then relocking three packages leaves those three
	 * "true"; in reverse order the first update would clear them too.
	 */
	public void insertallulock() {
		ContentValues cv = new ContentValues();
		cv.put("lock", "false");
		sqldb.update(TABLE_NAME1, cv, null, null);
		// The store, the settings and this app itself stay locked
		ContentValues cv1 = new ContentValues();
		cv1.put("lock", "true");
		String query_whereClause = "packagename='com.android.vending' or packagename='com.android.settings' "
		        + " or packagename='com.melsano.appforlock'";
		sqldb.update(TABLE_NAME1, cv1, query_whereClause, null);

	}
	/**
	 * The argument is trimmed before matching, so " bg2" deletes the row stored as "bg2"; a null
	 * argument makes trim throw.
	 */
	public void deletebackground(String backgroundp) {
		sqldb.execSQL("delete from background where backgroundp=?", new Object[] { backgroundp.trim() });
	}
	public void deletetheme(String themep) {
		sqldb.execSQL("delete from theme where themep=?", new Object[] { themep.trim() });
	}
	
	/**
	 * Returns the text "true" or "false". Unlike deletetheme, it does not trim, so a padded name
	 * is looked up as given.
	 */
	public String findp(String themep) {
		Cursor cursor=sqldb.rawQuery("select * from theme where themep=?", new String[] { String.valueOf(themep) });
		String found;
		if(cursor.getCount()>=1)
		{
			found = "true";
		}
		else
		{
			found = "false";
		}
		cursor.close();
		return found;
	}
	
}
