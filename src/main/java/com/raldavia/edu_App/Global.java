package com.raldavia.edu_App;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

/* This class is being used to store the Constant values and globally used variables. */

public class Global extends Application {

	public static String medium = "";
	public static String stream = "";
	public static final String API_BASE_URL = "http://eduapp.example/eduappservice/MyService.asmx";
	public static final String DB = "";
	public static final String PASSWORD = "";
	public static final String DomainName = "";
	public static final String DBNAME = "";
	/**
	 * Static, so it lives as long as the app process and is shared by every screen.
	 */
	public static ArrayList<HashMap<String, String>> photos_list = new ArrayList<HashMap<String, String>>();

	/*
	 * Arraylist which remains as a global variable until application close.
	 */

	public static ArrayList<HashMap<String, String>> getPhotos_list() {
		return photos_list;
	}

	/**
	 * Replaces the reference only; code still holding the previous list does not see the new one.
	 */
	public static void setPhotos_list(
			ArrayList<HashMap<String, String>> photos_list) {
		Global.photos_list = photos_list;
	}
}
