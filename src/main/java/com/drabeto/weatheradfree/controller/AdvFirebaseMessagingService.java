/*
 * Receives Firebase Cloud Messaging messages; both the constructor and onMessageReceived have
 * empty bodies, so each incoming message changes nothing.
 */
package com.drabeto.weatheradfree.controller;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AdvFirebaseMessagingService extends FirebaseMessagingService {

    public AdvFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }


}
