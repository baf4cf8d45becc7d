/*
 * Static helpers for an Android news client: choosing a bitmap sample size from the screen size,
 * keeping favorite articles and subcategories in SharedPreferences, turning a WebService JSON
 * reply into Article lists, detaching a view tree, and saving a download to external storage. Both
 * stored lists use one format: an ArrayList written by Java serialization, Base64-encoded and kept
 * as a string under subcategoriesKey or newsKey. The load methods only read that string, while the
 * toggle methods read it, flip one item and write it back. toggleFavorite also copies its result
 * into TaldelixApplication.favorites.
 */
package it.taldelix.stream24.util;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Article;
import it.taldelix.stream24.model.Subcategory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Utils
{	
	/**
	 * Preference keys shared by the load and toggle methods; they are mutable statics, so changing
	 * one at run time makes later calls read and write a different entry.
	 */
	public static String subcategoriesKey = "SOTTOCATEGORIE";
	public static String newsKey = "NOTIZIE";
	
	/**
	 * Returns a power-of-two sample size for decoding the image at uri against the screen size
	 * held by TaldelixApplication; it is 1 when neither dimension exceeds the screen.
	 */
	public static int calculateSampleSize(String uri)
	{
		BitmapFactory.Options options;
		int imageHeight;
		int imageWidth;
		
		// height and width of screen
		int screenHeight = TaldelixApplication.screenHeight;
		int screenWidth = TaldelixApplication.screenWidth;
		
		// scale bitmap instructions
		int inSampleSize = 1;
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills only outHeight and outWidth without
		// building a bitmap; if the file cannot be decoded they stay at -1, which never exceeds
		// the screen, so the result is 1.
		BitmapFactory.decodeFile(uri, options);
		imageHeight = options.outHeight;
		imageWidth = options.outWidth;
		Log.i("*********ALTEZZE LARGHEZZE IMMAGINI: ","ALTEZZE LARGHEZZE: "+imageHeight+" - "+screenHeight+" __ "+imageWidth+" - "+screenWidth);
		
		if (imageHeight > screenHeight || imageWidth > screenWidth)
		{
			// Worked case: a 2000-high, 3000-wide image on a 1280 by 720 screen gives heightRatio
			// round(1.56) = 2 and widthRatio round(4.17) = 4, so max is 4 and the loop goes 2, 4,
			// 8 and returns 8.
			final int heightRatio = Math.round((float) imageHeight / (float) screenHeight);
			final int widthRatio = Math.round((float) imageWidth / (float) screenWidth);
			
			int max = heightRatio > widthRatio ? heightRatio : widthRatio;
			Boolean goOn = true;
			
			// Smallest power of two greater than the chosen ratio
			while(goOn)
			{
				// Doubling happens before the test, so any image larger than the screen gets at
				// least 2, even when both ratios round down to 1, as with 1300 pixels on a 1280
				// screen.
				inSampleSize *= 2;
				
				if(inSampleSize > max)
				{
					goOn = false;
				}
			}
		}
		
		Log.i("********* IN SAMPLE SIZE: ", "IN SAMPLE SIZE: "+inSampleSize);
		
		return inSampleSize;
	}
	
	public static ArrayList loadSubcategories(SharedPreferences settings)
	{
		ArrayList subcategories = new ArrayList();
		
		String subcategoriesPreferiti = null;
		
		// When nothing is stored, the default "{}" is not valid Base64, so reading it fails with
		// an IOException, the catch below prints it and the empty list made above is returned.
		subcategoriesPreferiti = settings.getString(subcategoriesKey, "{}");
		
		byte[] bytesSubcategories = subcategoriesPreferiti.getBytes();
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesSubcategories);
		
		Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);

		try
		{
			ObjectInputStream objectInputStream = new ObjectInputStream(
					base64InputStream);
			// Reads back the ArrayList that toggleSubcategory serialized; if its elements cannot
			// be deserialized, one of the catches runs and the empty list is returned instead.
			subcategories = (ArrayList) objectInputStream.readObject();
	        objectInputStream.close();

		}
		catch (StreamCorruptedException e)
		{		
			e.printStackTrace();
		}
		catch (IOException e)
		{		
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{		
			e.printStackTrace();
		}
		
		return subcategories;
	}
	
	/**
	 * Removes articleItem from the stored favorites if present, otherwise adds it, then saves the
	 * list and mirrors it in TaldelixApplication.favorites.
	 */
	public static ArrayList toggleFavorite(SharedPreferences settings, Article articleItem)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ArrayList lstFavorites = new ArrayList();
		
		String favoritePreferiti = null;
		
		favoritePreferiti = settings.getString(newsKey, "{}");
		
		byte[] bytesNews = favoritePreferiti.getBytes();
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesNews);
		
		Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);
		
		try
		{
			ObjectInputStream objectInputStream = new ObjectInputStream(base64InputStream);
			lstFavorites = (ArrayList) objectInputStream.readObject();
	        objectInputStream.close();
		}
		catch (StreamCorruptedException e)
		{		
			e.printStackTrace();
		}
		catch (IOException e)
		{		
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{		
			e.printStackTrace();
		}
		
		// Guards against a stored null, so the toggle below always works on a real list.
		if(lstFavorites == null)
			lstFavorites = new ArrayList();
		
		// This check that the article to add not allready exist
		if (lstFavorites.contains(articleItem))
		{	
			lstFavorites.remove(articleItem);
		}
		else
		{
			// INIZIO TRACKING SOLE24ORE PREFERITI
			String noTracked = articleItem.title;
			noTracked = noTracked.replaceAll("[^\\x00-\\x7F]", ""); // ELIMINO i caratteri non ascii
			noTracked = noTracked.replace(","," ");
			Log.i("TRACKING SOLE24ORE PREFERITI", noTracked);
			
			com.a.a.a.g gTracker = com.a.a.a.g.a();
			gTracker.a(3, noTracked.toLowerCase(Locale.ITALIAN));
			gTracker.b(3, "D=v3");
			gTracker.b("event6");
			gTracker.m();
			// FINE TRACKING SOLE24ORE PREFERITI
						
			lstFavorites.add(articleItem);
		}
		
		SharedPreferences.Editor prefsEditor = settings.edit();
		
		try
		{
			// The list is serialized into bos and then Base64-encoded through a second stream into
			// b, so the stored string holds only Base64 characters and the load methods can
			// reverse both steps; the Base64.DEFAULT flag matches the one used when reading.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bos);
			objectOutputStream.writeObject(lstFavorites);
	        byte[] data = bos.toByteArray();
	        objectOutputStream.close();
	        bos.close();
	        
	        ByteArrayOutputStream b = new ByteArrayOutputStream(); 
	        Base64OutputStream encoder = new Base64OutputStream(b, Base64.DEFAULT);
	        encoder.write(data);
	        encoder.close();
	        b.close();
	        
	        prefsEditor.putString(newsKey, (new String(b.toByteArray())));
	        // commit writes synchronously and its result is ignored; if serialization throws,
	        // nothing is stored but the changed list is still returned and published.
	        prefsEditor.commit(); 
		}
		catch (IOException e)
		{	
			e.printStackTrace();
		}
		// The application-wide copy is updated even when saving failed, so it can differ from what
		// is stored.
		TaldelixApplication.favorites = lstFavorites;
		
		return lstFavorites;
	}
	
	/**
	 * Works like toggleFavorite but against subcategoriesKey, with equality decided by
	 * Subcategory's equals; it reports nothing and leaves TaldelixApplication untouched.
	 */
	public static ArrayList toggleSubcategory(SharedPreferences settings, Subcategory subcategoryItem)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ArrayList subcategoriesPreferiti = new ArrayList();
		
		String favoritePreferiti = null;
		
		favoritePreferiti = settings.getString(subcategoriesKey, "{}");
		
		byte[] bytesNews = favoritePreferiti.getBytes();
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesNews);
		
		Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);
		
		try
		{
			ObjectInputStream objectInputStream = new ObjectInputStream(base64InputStream);
			subcategoriesPreferiti = (ArrayList) objectInputStream.readObject();
	        objectInputStream.close();
		}
		catch (StreamCorruptedException e)
		{		
			e.printStackTrace();
		}
		catch (IOException e)
		{		
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{		
			e.printStackTrace();
		}
		
		if(subcategoriesPreferiti == null)
			subcategoriesPreferiti = new ArrayList();
		
		// This check that the subcategory to add not allready exist
		if (subcategoriesPreferiti.contains(subcategoryItem))
		{	
			subcategoriesPreferiti.remove(subcategoryItem);
		}
		else
		{						
			subcategoriesPreferiti.add(subcategoryItem);
		}
		
		SharedPreferences.Editor prefsEditor = settings.edit();
		
		try
		{
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bos);
			objectOutputStream.writeObject(subcategoriesPreferiti);
	        byte[] data = bos.toByteArray();
	        objectOutputStream.close();
	        bos.close();
	        
	        ByteArrayOutputStream b = new ByteArrayOutputStream(); 
	        Base64OutputStream encoder = new Base64OutputStream(b, Base64.DEFAULT);
	        encoder.write(data);
	        encoder.close();
	        b.close();
	        
	        prefsEditor.putString(subcategoriesKey, (new String(b.toByteArray())));
	        prefsEditor.commit(); 
		}
		catch (IOException e)
		{	
			e.printStackTrace();
		}
		
		return subcategoriesPreferiti;
	}
	
	/**
	 * Posts with an empty command and no parameters, so WebService sends a bodiless form request
	 * to its base URL. A null reply makes the JSONObject constructor throw, as does a missing
	 * "Categories" array. The catch keeps any Article objects built before the failure, so the
	 * result is empty or partial, never null.
	 */
	public static ArrayList fetchArticles(WebService webService)
	{
		ArrayList categories = new ArrayList();
		
		// Create JSON object with category list is webservice response
		String response = webService.request("post","", null);
		
		try 
		{
			// Create JSONArray object with category list
			JSONObject jObj = new JSONObject(response);
			JSONArray jArray = jObj.getJSONArray("Categories");
			
			for(int i=0; i<jArray.length(); i++) 
			{
				categories.add(new Article(jArray.getJSONObject(i)));
			}
		} 
		catch (Exception e) 
		{	
			e.printStackTrace();
		}
		
		return categories;
	}
	
	/**
	 * Same as fetchArticles but posts the text as the form field "search".
	 */
	public static ArrayList searchArticles(WebService webService, String textToSearch)
	{
		ArrayList results = new ArrayList();
		
		// Create JSON object with category list is webservice response
		List nameValuePairs = new ArrayList(1);
		// The search text travels as form field "search", which WebService URL-encodes as UTF-8.
		nameValuePairs.add(new BasicNameValuePair("search", textToSearch));
		
		String responseSearch = webService.request("post", "", nameValuePairs);
		
		try 
		{
			// Create JSONArray object with category list
			JSONObject jObj = new JSONObject(responseSearch);
			JSONArray jArray = jObj.getJSONArray("Categories");
			
			for(int i=0; i<jArray.length(); i++) 
			{
				results.add(new Article(jArray.getJSONObject(i)));
			}
		} 
		catch (Exception e) 
		{	
			e.printStackTrace();
		}
			
		return results;
	}
	
	/**
	 * Walks the tree depth-first. It first clears the background drawable's callback so the
	 * drawable stops referring to the view, then releases every child before emptying the group.
	 * AdapterView is skipped for removeAllViews because it throws UnsupportedOperationException
	 * there; its children are still released.
	 */
	public static void releaseView(View v) 
	{   
	    if (v.getBackground()!=null)
	        v.getBackground().setCallback(null);

	    if(v instanceof ViewGroup) 
	    {
	        for(int i =0 ; i< ((ViewGroup)v).getChildCount(); i++) 
	        {
	            releaseView(((ViewGroup)v).getChildAt(i)); 
	        }

	        if(!(v instanceof AdapterView))
	            ((ViewGroup)v).removeAllViews();

	        return;
	    }
	}
	
	/**
	 * Downloads URL into fileName under the TaldeLix folder of external storage, overwriting
	 * any existing file; returns false on any exception.
	 */
	public static boolean downloadFile(String URL, String fileName) 
	{
		
		try 
		{			 
			// The target folder is TaldeLix at the root of external storage; the result of mkdirs
			// is not checked, so a failed create shows up later as an exception from
			// FileOutputStream and a false return.
			File SDCardRoot = new File(Environment.getExternalStorageDirectory() + File.separator+"TaldeLix");
			
			if(!SDCardRoot.exists())
				SDCardRoot.mkdirs();

			URL url = new URL(URL);
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator
					+ "TaldeLix", fileName);

			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// The whole response is buffered in memory one byte at a time; 50 is only the starting
			// capacity and the buffer grows as needed.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			try
			{
				while ((current = bis.read()) != -1) 
				{
					baf.append((byte) current);
				}
			}
			finally
			{
				bis.close();
			}

			/* Write the bytes read to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(baf.toByteArray());
			}
			finally
			{
				fos.close();
			}
			
			return true;

		} 
		catch (Exception e) 
		{
			return false;
		}
	}
	
	/**
	 * Uses the same reading steps as loadSubcategories but under newsKey, returning the empty list
	 * when the entry is missing or unreadable.
	 */
	public static ArrayList loadFavorites(SharedPreferences settings)
	{
		ArrayList listFavorites = new ArrayList();
		
		String favoritePreferiti = null;
		
		favoritePreferiti = settings.getString(newsKey, "{}");
		
		byte[] bytesNews = favoritePreferiti.getBytes();
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytesNews);
		
		Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, Base64.DEFAULT);
		
		try 
		{
			ObjectInputStream objectInputStream;
			
			objectInputStream = new ObjectInputStream(base64InputStream);
			listFavorites = (ArrayList) objectInputStream.readObject();
	        objectInputStream.close();
		} 
		catch (ClassNotFoundException e1) 
		{
			e1.printStackTrace();
		}
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		
		return listFavorites;
	}
}
