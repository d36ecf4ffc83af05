/*
 * Polls a challenge server in the background and posts a notification when the integer it returns
 * rises. Each onHandleIntent run first passes through testnotif, which reads the user id from the
 * saved login and throttles requests. If #defi.txt is absent, gethttp downloads the server reply
 * into it. A later run reads that file, stores the value in shared preferences and deletes the
 * file. The fields askinprogress and notificationexist, and the NWTS, NWVA and NOVA preferences,
 * carry state between runs.
 */
package com.brirolio.wiloki;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class TestDefi extends IntentService {

	/**
	 * User id parsed by testnotif; gethttp sends it, so testnotif must run first.
	 */
	private String iduser;
	/**
	 * Set once a notification is posted; it blocks further checks until the activity is seen
	 * visible.
	 */
	private boolean notificationexist = false;
	/**
	 * 0 when idle, 1 after a fetch starts, 2 once gethttp has returned, whatever its outcome.
	 */
	private int askinprogress=0;

	public TestDefi() {
     	super("test-defi");
		notificationexist = false;

		
	}
	/**
	 * Looks in the app's external files directory, the same place gethttp writes the server reply.
	 */
	public boolean existfile(String file)  {
    	File myFile = new File(this.getBaseContext().getExternalFilesDir(""), file );
    	if (!myFile.exists()) return false;
     	return true;
    }
    
	public void deletefile(String file)  {
    	File myFile = new File(this.getBaseContext().getExternalFilesDir(""),file);
    	myFile.delete();
    }
    
	private boolean testnotif() {

    	SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    	String login = SP.getString("Wiloki_name_0", "");
    	Log.e("Wiloki","login " + login);
	    int index = login.indexOf("#");
	    if (index < 0) return false; // no user id after '#'
    	// Keeps everything after the first '#', so a login "abc#42" gives "42".
    	iduser= login.substring(index +1);

    	if (this.notificationexist) return false;

    	Date d = new Date();
        // Seconds since the epoch, the same unit onHandleIntent stores in NWTS.
        long  now = d.getTime()/1000;
        long lastfetch = SP.getLong("NWTS", 0);

        Log.e("Wiloki","aip " + this.askinprogress);

    	// A fetch just finished, so its file is read now without waiting for the throttle.
    	if (this.askinprogress == 2)  return true;
    	if (lastfetch == 0)  return true;
        long sec = now - lastfetch; // derniere fois
        // Example: now 1000 and NWTS 970 give 30 seconds, so the run stops; 90 seconds would
        // proceed. A zero or negative gap, as after a clock change, also proceeds.
        if (sec > 0) {
        	if (sec < 60)  return false;

        }
    	return true;

    }
	

	@Override
	protected void onHandleIntent(Intent intent) {

    	SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    	
        // While the app is on screen no check runs, and the flag is cleared so a later background
        // run may notify again.
        if (WilokiState.isActivityVisible() ) {
        	this.notificationexist = false;
        	return;
        }


	    if (!this.testnotif()) return;

	    

	    // A fetch started by this instance has not yet reached the end of gethttp.
	    if (this.askinprogress == 1) return;
	    
        if (!this.existfile("#defi.txt")) { // n'existe pas
        	this.askinprogress=1;
        	Date d = new Date();
            // The timestamp is saved before the request, so testnotif allows at most one fetch per
            // 60 seconds.
            SP.edit().putLong("NWTS", d.getTime()/1000).apply();
            gethttp();
            return;
        }
        // on va rechercher la valeur lu dans le fihier #defi.txt
        File myFile = new File(this.getBaseContext().getExternalFilesDir(""), "#defi.txt" );
        if(!myFile.isFile()) return;

		FileInputStream fIn = null;
		try {
			fIn = new FileInputStream(myFile);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			String readString = buffreader.readLine();
			   if (readString != null) {
				    // A non-numeric line throws NumberFormatException, which skips to the cleanup
				    // below that deletes the file.
				    int num = Integer.valueOf(readString);
				    if (num >= 0) {
				    	// The previous value is read before it is overwritten, so NOVA keeps it.
				    	int numold = SP.getInt("NWVA", 0);
				    	SP.edit().putInt("NWVA", num).apply();
				    	SP.edit().putInt("NOVA", numold).apply();
				    	// Example: previous 3 and new 5 notify; a new value of 3 or 0 does not.
				    	if ((num > 0)&&(num > numold)) {
				    		this.notificationexist = true;
				    		createNotification();
				    	}
				    }


			   		buffreader.close();
			   		isr.close();
			   		fIn.close();

			   		myFile.delete(); // the next run fetches a fresh value

			   		this.askinprogress=0;
			   		return;
			   	}
			   // Reached when the file is empty, as gethttp leaves it after a failed or non-OK
			   // request; the cleanup below then deletes it so the next run fetches again.
			   buffreader.close();
			   isr.close();
			   fIn.close();

		} catch (IOException k) {
		} catch (NumberFormatException e) {
		}
		// Closes the file when readLine or Integer.valueOf threw above.
		try {
			if (fIn != null) fIn.close();
		} catch (IOException k) {
		}
		this.askinprogress=0;
		myFile.delete();

	}

			

    public void createNotification() {

        // Prepare intent which is triggered if the
        // notification is selected
    	NotificationManager notificationManager;
    	Notification notification;
        PendingIntent pIntent;
    	
    	// Tapping the notification opens MainActivity.
    	pIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);


        // Build notification
         String txt = this.getResources().getString(R.string.defi);

        
        notification = new Notification.Builder(this)
                .setContentTitle(txt)
                .setContentText("Wiloki")
                .setSmallIcon(R.drawable.notif)
                .setContentIntent(pIntent).build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

      // A fixed id of 0 makes each new notification replace the earlier one instead of stacking.
      notificationManager.notify(0, notification);

    }

	/**
	 * Runs synchronously on the service's worker thread and writes the reply for iduser into
	 * #defi.txt.
	 */
	private void gethttp() {
      try {
    	  File filemain = new File(this.getBaseContext().getExternalFilesDir(""), "#defi.txt" );
    	  // Created before connecting, so the file exists even if the request fails, and the next
    	  // run reads it instead of fetching again.
    	  filemain.createNewFile();
    	  URL wilokiURL = new URL("http://www.challenge-server.example/frApp/BDD_checkChal.asp?idUser=" + URLEncoder.encode(iduser, "UTF-8"));
    	  Log.e("Wiloki","server " + iduser);
    	  HttpURLConnection urlConnection = (HttpURLConnection)wilokiURL.openConnection();
                // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data");
                urlConnection.connect();
                DataInputStream stream = new DataInputStream(urlConnection.getInputStream());
                int serverResponseCode = urlConnection.getResponseCode();
                
    	       if (serverResponseCode == HttpURLConnection.HTTP_OK) {
            	   byte[] buffer = new byte[2048];
            	   // Passing false truncates the file, so only this response's bytes remain.
            	   FileOutputStream fileOutputStream = new FileOutputStream(filemain, false);
            	   int len1 = stream.read(buffer, 0, buffer.length);
            	   while(len1 > 0) {
            		   fileOutputStream.write(buffer, 0, len1);
            		   len1 = stream.read(buffer, 0, buffer.length);
            	   }
            	   fileOutputStream.close();
    	       }
    	       
                stream.close();

                this.askinprogress=2;
       
        }
       catch(MalformedURLException e) {
           this.askinprogress=2;
       }
       catch(Exception e) {
           this.askinprogress=2;
       }
       // Set on every path, exceptions included, so testnotif lets the next run read the file at
       // once.
       this.askinprogress=2;

	}
	
}
