/*
 * Android service that calls JabberController.start(false) on every start request and refuses
 * binding.
 */
package com.garvero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvero.jabber.JabberController;

public class JabberService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JabberController.start(false);
		// If the system kills the service, it recreates it and calls this method again, possibly
		// with a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind.
		return null;
	}
}
