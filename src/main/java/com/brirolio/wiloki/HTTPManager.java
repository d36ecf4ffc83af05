/*
 * Schedules HTTPCommand objects kept in a static table of 22000 slots, with at most four running
 * at once and the rest queued as WAITING. The constructor must run first, since it sets the shared
 * activity and allocates the table. newcommand encodes the URL, claims a slot, answers from an
 * existing result file when caching is requested, and then launches or queues the command. Each
 * finished command calls suite to start queued ones; successful ones also call waitflush to
 * complete downloads whose file size has caught up.
 */
package com.brirolio.wiloki;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.net.URI;

public class HTTPManager {
	private static final int NBMAXPARALLELE = 4;
	private static final int NBMAXGET = 22000;
	protected static Activity activity;
	private static HTTPCommand[] httpCommand;
	private static Handler customHandler = new Handler();

	public HTTPManager(Activity v) {
		int i;

		activity = v;
		httpCommand = new HTTPCommand[NBMAXGET];
		for (i = 0; i < NBMAXGET; i++)
			httpCommand[i] = null;
	}

	/**
	 * Percent-encodes characters that URI.create rejects, then toASCIIString escapes non-ASCII
	 * ones; e.g. 'a b[1]' becomes 'a%20b%5B1%5D'. '%' is left as is, so already-encoded sequences
	 * pass through unchanged.
	 */
	private static String convertcommand(String command) {
		String r;
		r = command.replace(" ", "%20");
		r = r.replace("[", "%5B");
		r = r.replace("\\", "%5C");
		r = r.replace("]", "%5D");
		r = r.replace("^", "%5E");
		r = r.replace("`", "%60");
		r = r.replace("{", "%7B");
		r = r.replace("}", "%7D");
		r = r.replace("|", "%7C");
		r = r.replace("\"", "%22");
		r = r.replace("<", "%3C");
		r = r.replace(">", "%3E");
		return URI.create(r).toASCIIString();
	}

	/**
	 * Takes the first slot that is empty or FREE and replaces any old object in it; when every
	 * slot is busy, it shows a toast and returns null.
	 */
	private static HTTPCommand findhttpcommand(String command, String result,
			String type, String envoi, int waitsize, ParamRunnable call) {
		int i;
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] == null) {
				httpCommand[i] = new HTTPCommand(activity, command, result, type,
						envoi, waitsize, call);
				return httpCommand[i];
			} else if (httpCommand[i].dispo()) {
				httpCommand[i] = new HTTPCommand(activity, command, result, type,
						envoi, waitsize, call);
				return httpCommand[i];
			}
		}
		Toast.makeText(activity, "Too much waiting get", Toast.LENGTH_SHORT).show();
		return null;
	}

	public static HTTPCommand newcommand(boolean abort, String command, String result,
			String type, String envoi, boolean cache, int waitsize,
			ParamRunnable call) {
		int i, ni = 0;
		HTTPCommand httpcommand;

		if (abort)
			abortall();

		command = convertcommand(command);

		httpcommand = findhttpcommand(command, result, type, envoi, waitsize,
				call);
		if (httpcommand == null)
			return null;

		// On a cache hit, the command is marked OK and its callback runs synchronously, with no
		// request made. Without cache, an existing result is deleted so the old file does not
		// remain while the new download runs.
		if (cache) {
			if (Misc.existfile(result)) {
				httpcommand.set_ok();
				if (call != null)
					call.run();
				return httpcommand;
			}
		} else if (result != null)
			Misc.deletefile(result);
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				if (httpCommand[i].isrunning())
					ni++;
		}

		// With four already running, the new command stays WAITING until suite launches it.
		if (ni >= NBMAXPARALLELE)
			return httpcommand;

		httpcommand.Launch();

		return httpcommand;

	}

	public static boolean existcommandencours(String filecommand) {
		int i;
		String command;

		// Matching uses the encoded form, the same form each command stores, so callers pass the
		// raw URL.
		command = convertcommand(filecommand);
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null) {
				if (httpCommand[i].command.equals(command))
					if (httpCommand[i].isflushing() || httpCommand[i].isrunning()
							|| httpCommand[i].iswaiting())
						return true;
			}
		}
		return false;
	}

	/**
	 * Counts every slot that is not FREE, so finished commands not yet freed by their callback
	 * still count.
	 */
	public static int nbcommandencours() {
		int i, j = 0;
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				if (!httpCommand[i].dispo() || httpCommand[i].isaborting())
					j++;
		}
		return j;
	}

	public static void abortall() {
		int i;
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				httpCommand[i].set_abort();
		}
	}

	/**
	 * Completes each FLUSHING command whose file has reached its byte count: marks it OK, renames
	 * the file and runs its callback. If some are still behind and nothing is running, it polls
	 * again in 30 ms through rflush; otherwise a running request's successful completion calls
	 * waitflush again.
	 */
	public static void waitflush() {
		int i;
		File f = null;
		int nbenc = 0;

		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				if (httpCommand[i].isflushing()) {
					f = Misc.givefile(httpCommand[i].resultinter);
					if (httpCommand[i].size == f.length()) {
						httpCommand[i].set_ok();
						f.renameTo(Misc.givefile(httpCommand[i].result));
						if (httpCommand[i].call != null)
							httpCommand[i].call.run();
					} else
						nbenc++;
				}

		}
		if (nbenc > 0)
			if (!httprunning())
				attenteflush();
	}

	private static boolean httprunning() {
		int i;
		for (i = 0; i < NBMAXGET; i++)
			if (httpCommand[i] != null)
				if (httpCommand[i].isrunning())
					return true;
		return false;
	}

	/**
	 * Launches WAITING commands in slot order until four are running.
	 */
	public static void suite() {
		int i, ni = 0;

		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				if (httpCommand[i].isrunning())
					ni++;
		}
		if (ni >= NBMAXPARALLELE)
			return;
		for (i = 0; i < NBMAXGET; i++) {
			if (httpCommand[i] != null)
				if (httpCommand[i].iswaiting()) {
					httpCommand[i].Launch();
					ni++;
					if (ni >= NBMAXPARALLELE)
						break;
				}
		}
	}

	private static void attenteflush() {
		customHandler.postDelayed(rflush, 30);
	}

	public static Runnable rflush = new Runnable() {
		public void run() {
			// Removing pending posts first keeps a queued duplicate from running a second time.
			customHandler.removeCallbacks(rflush);
			waitflush();
		}
	};

	public static Runnable rsuite = new Runnable() {
		public void run() {
			// Same pattern for suite when it is posted to the handler.
			customHandler.removeCallbacks(rsuite);
			suite();
		}
	};

}
