/*
 * Runs one HTTP or HTTPS request on its own thread. When a result name is given, the body is
 * downloaded into a '#'-prefixed temporary file under the app's external files directory and
 * renamed to the result name once complete. An int status starts at WAITING, moves to RUNNING, and
 * then to FINISHED_OK, FLUSHING or FINISHED_FAIL, or to ABORTING and FREE when set_abort
 * intervenes; HTTPManager reads it to schedule slots. Completion work is posted to the activity's
 * UI thread, where it logs to a file, runs the ParamRunnable and calls HTTPManager.waitflush and
 * suite so queued commands start.
 */
package com.brirolio.wiloki;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HTTPCommand {
	/**
	 * Status codes; the shown code only tests them for equality, so their numeric order carries no
	 * meaning.
	 */
	private static final int STATUS_FREE = 7;
	private static final int STATUS_ABORTING = 6;
	private static final int STATUS_FLUSHING = 5;
	private static final int STATUS_FINISHED_FAIL = 4;
	private static final int STATUS_FINISHED_OK = 3;
	private static final int STATUS_RUNNING = 2;
	private static final int STATUS_WAITING = 1;

	/**
	 * type is the HTTP method; envoi is the request body, written only when it is not null.
	 */
	private String type, envoi;
	protected String command, result;
	/**
	 * retourhttp keeps a failing response code for the log; waitsize is the expected byte count
	 * for the progress dialog, and 0 or less disables progress.
	 */
	private int retourhttp,waitsize, status;
	private long timedebut;
	/**
	 * Temporary download name: result with '#' put before its last path segment; it stays null
	 * when result is null.
	 */
	protected String resultinter;
	private String errormsg;
	/**
	 * Bytes written so far; waitflush compares it with the temporary file's length.
	 */
	protected int size;
	public Object objet;
	protected ParamRunnable call;
	private Thread httpThread;
	private Activity activity;

	/**
	 * Hands this command to call through setparam so the callback can read its state when run;
	 * every new command begins as WAITING.
	 */
	public HTTPCommand(Activity activity, String command, String result,
			String type, String envoi, int waitsize, ParamRunnable call) {
		this.activity = activity;
		this.command = command;
		this.result = result;
		this.type = type;
		this.envoi = envoi;
		this.waitsize = waitsize;
		this.call = call;
		this.call.setparam(this);
		status = STATUS_WAITING;
		resultinter = null;
		objet = null;
	}

	/**
	 * Builds the temporary name, e.g. 'maps/a.png' gives 'maps/#a.png' and 'a.png' gives '#a.png',
	 * records the start time for the log, then starts runAsync on a new thread and returns at
	 * once.
	 */
	public void Launch() {
		int i;
		status = STATUS_RUNNING;
		if (result != null) {
			i = result.lastIndexOf("/");
			if (i >= 0) {
				resultinter = result.substring(0, i + 1) + "#"
						+ result.substring(i + 1);
			} else
				resultinter = "#" + result;
		}
		timedebut = System.currentTimeMillis();
		httpThread = new Thread(new Runnable() {
			public void run() {
				runAsync();
			}
		});
		httpThread.start();
	}

	/**
	 * Appends msg and a newline to '#http.txt' in the external files directory, only when external
	 * storage is mounted; I/O errors are swallowed so logging cannot interrupt completion.
	 */
	private void EndCommand(String msg) {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			msg = msg + "\n";
			File file = Misc.givefile("#http.txt");
			try {
				file.createNewFile();
			} catch (IOException e1) {
			}
			try {
				FileOutputStream stream = new FileOutputStream(file, true);
				stream.write(msg.getBytes());
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean dispo() {
		if (status == STATUS_FREE)
			return true;
		return false;
	}

	public boolean isrunning() {
		if (status == STATUS_RUNNING)
			return true;
		return false;
	}

	public boolean iswaiting() {
		if (status == STATUS_WAITING)
			return true;
		return false;
	}

	public boolean isflushing() {
		if (status == STATUS_FLUSHING)
			return true;
		return false;
	}

	public boolean isaborting() {
		if (status == STATUS_ABORTING)
			return true;
		return false;
	}

	public boolean isok() {
		if (status == STATUS_FINISHED_OK)
			return true;
		return false;
	}

	public void set_ok() {
		status = STATUS_FINISHED_OK;
	}

	/**
	 * Synchronized with the failure paths of runAsync. Finished commands are left unchanged; a
	 * waiting or flushing one is marked FINISHED_OK; a running one becomes ABORTING, which
	 * runAsync turns into FREE when the request ends, without running the callback.
	 */
	public synchronized void set_abort() {
		if (status == STATUS_FINISHED_OK)
			return;
		if (status == STATUS_FINISHED_FAIL)
			return;
		if (status == STATUS_FLUSHING || status == STATUS_WAITING) {
			status = STATUS_FINISHED_OK;
			return;
		}
		status = STATUS_ABORTING;
	}

	/**
	 * Makes the slot reusable: findhttpcommand then replaces this object with a new one.
	 */
	public void set_free() {
		status = STATUS_FREE;
	}

	public String get_name() {
		return result;
	}

	/**
	 * Body of the worker thread started by Launch. Outcomes are handed to the UI thread, except an
	 * abort seen on a failure path, which frees the slot directly.
	 */
	private void runAsync() {
		File file = null;
		String filepath, filename;
		int ofs;

		try {
			if (result != null) {
				// Splits the temporary name into a directory and a file, e.g. 'maps/#a.png' gives
				// '/maps/' and '#a.png'; the directories are created before the empty file.
				ofs = resultinter.lastIndexOf("/");
				if (ofs >= 0) {
					filepath = "/" + resultinter.substring(0, ofs + 1);
					filename = resultinter.substring(ofs + 1);
				} else {
					filepath = "/";
					filename = resultinter;
				}
				File folderpath = Misc.givedir(filepath);
				folderpath.mkdirs();
				file = new File(folderpath, filename);
				file.createNewFile();
			}
			HttpsURLConnection huc = null;

			HttpURLConnection urlConnection = null;
			URL url = new URL(command);
			// Any URL not starting with 'http:' is cast to HttpsURLConnection; another scheme
			// makes the cast throw, ending in the generic catch below.
			if (command.startsWith("http:")) {
				urlConnection = (HttpURLConnection) url.openConnection();
				// A read timeout of 10 s and a connect timeout of 15 s; either one raises an
				// exception that is handled as a failure.
				urlConnection.setReadTimeout(10000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setDoInput(true);
				if (envoi != null)
					urlConnection.setDoOutput(true);
				else
					urlConnection.setDoOutput(false);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod(type);
				urlConnection.setRequestProperty("Content-Type",
						"application/json");
				urlConnection.connect();
			} else {
				huc = (HttpsURLConnection) url.openConnection();
				huc.setReadTimeout(10000);
				huc.setConnectTimeout(15000);
				huc.setDoInput(true);
				if (envoi != null)
					huc.setDoOutput(true);
				else
					huc.setDoOutput(false);
				huc.setUseCaches(false);
				huc.setRequestMethod(type);
				// Over HTTPS, POST and DELETE declare a form-encoded body; plain HTTP always
				// declares JSON.
				if (type.contentEquals("POST") || type.contentEquals("DELETE"))
					huc.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
				else
					huc.setRequestProperty("Content-Type", "application/json");
				huc.connect();
			}

			// The body is written in the platform default charset, and both streams are closed
			// before the reply is read.
			if (envoi != null) {
				OutputStream os = null;
				if (urlConnection != null)
					os = urlConnection.getOutputStream();
				else
					os = huc.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os));
				writer.write(envoi);
				writer.close();
				os.close();
			}

			DataInputStream input = null;
			int response = 0;
			// The input stream is opened before the code is read; HttpURLConnection throws there
			// for codes of 400 or more, so those replies end in the Exception handler.
			if (urlConnection != null) {
				input = new DataInputStream(urlConnection.getInputStream());
				response = urlConnection.getResponseCode();
			} else {
				input = new DataInputStream(huc.getInputStream());
				response = huc.getResponseCode();
			}
			// Only an exact 200 writes the body, when there is a result file; any other code deletes
			// the temporary file.
			if (response == HttpURLConnection.HTTP_OK && file != null) {
				byte[] buffer = new byte[2048];
				FileOutputStream fos = new FileOutputStream(file, false);
				int bufferLength = 0;
				size = 0;
				// Copies in 2048-byte chunks, updating size after each write so the posted
				// progress runnable reads a recent count.
				while ((bufferLength = input.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer, 0, bufferLength);
					size += bufferLength;
					if (waitsize > 0)
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int pcent;
								// Above 10,000,000 bytes the divisor is shrunk first so size*100
								// cannot overflow an int; e.g. waitsize 20,000,000 and size
								// 10,000,000 give 10,000,000 / 200,000 = 50.
								if (waitsize > 10000000)
									pcent = size / (waitsize / 100);
								else
									pcent = size * 100 / waitsize;
								Misc.ddialog.setProgress(pcent);
							}
						});
				}
				fos.flush();
				fos.close();
			}
			input.close();

			if (response == HttpURLConnection.HTTP_OK) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						File file = resultinter != null ? Misc.givefile(resultinter) : null;

						// A command aborted mid-download is freed without renaming, callback or a
						// suite call.
						if (status == STATUS_ABORTING) {
							status = STATUS_FREE;
							return;
						}

						EndCommand("Fin ok : " + result + " en "
								+ (System.currentTimeMillis() - timedebut)
								+ " ms (Début:" + timedebut + ")");

						// With no result file, or if the file on disk already matches the byte count, it
						// is done now. Otherwise it stays FLUSHING until waitflush sees the sizes match.
						if (file == null || size == file.length()) {
							status = STATUS_FINISHED_OK;
							if (file != null)
								file.renameTo(Misc.givefile(result));
						} else {
							status = STATUS_FLUSHING;
						}
						// Also completes any other commands whose files have caught up, and
						// schedules polling while some are still flushing.
						HTTPManager.waitflush();
						// A FLUSHING command gets its callback later from waitflush; otherwise the
						// callback runs now, or the slot is freed when there is none.
						if (status != STATUS_FLUSHING) {
							if (call != null)
								call.run();
							else
								status = STATUS_FREE;
						}
						HTTPManager.suite();
					}
				});
				return;
			}

			if (file != null)
				file.delete();

			// Locked with set_abort: an abort that arrives now is seen here and frees the slot
			// without a callback, or else it finds FINISHED_FAIL and changes nothing.
			synchronized (this) {
				if (status == STATUS_ABORTING) {
					status = STATUS_FREE;
					return;
				}
				status = STATUS_FINISHED_FAIL;
			}
			retourhttp = response;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Queued commands are started first; then the failure is logged and the
					// callback runs while isok() is false.
					HTTPManager.suite();
					EndCommand("Erreur (3): " + result + "/" + "code retour:"
							+ retourhttp);
					if (call != null)
						call.run();
					else
						status = STATUS_FREE;
				}
			});
		} catch (MalformedURLException e) {
			// A command URL that cannot be parsed fails here before any request, following the
			// same abort-or-fail rule as a bad response code.
			if (file != null)
				file.delete();
			synchronized (this) {
				if (status == STATUS_ABORTING) {
					status = STATUS_FREE;
					return;
				}
				status = STATUS_FINISHED_FAIL;
			}
			errormsg = e.getMessage();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					HTTPManager.suite();
					EndCommand("LoadError1 : " + result + "/" + errormsg);
					if (call != null)
						call.run();
					else
						status = STATUS_FREE;
				}
			});
		} catch (Exception e) {
			// Timeouts, I/O errors and the scheme cast failure end here and are logged with the
			// exception's toString.
			if (file != null)
				file.delete();
			synchronized (this) {
				if (status == STATUS_ABORTING) {
					status = STATUS_FREE;
					return;
				}
				status = STATUS_FINISHED_FAIL;
			}
			errormsg = e.toString();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					HTTPManager.suite();
					EndCommand("LoadError2 : " + result + "/" + errormsg);
					if (call != null)
						call.run();
					else
						status = STATUS_FREE;
				}
			});
		}
	}
}
