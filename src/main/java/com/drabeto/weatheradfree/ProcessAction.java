/*
 * Runs the wearable's notification and data-request actions on an IntentService worker thread,
 * where blocking calls are allowed. A delete action only cancels the notification. Any other
 * action connects a GoogleApiClient and lists the connected nodes. Depending on the action, it
 * then shows an open-on-phone confirmation and sends a message with an empty payload to each node.
 * Intents are handled one at a time in arrival order.
 */
package com.drabeto.weatheradfree;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProcessAction extends IntentService {
    private static final String TAG = ProcessAction.class.getSimpleName();

    public ProcessAction() {
        // The name passed to super labels the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without an action, is ignored.
        if (intent != null && intent.getAction() != null) {
            String intentAction = intent.getAction();

            if (intentAction.equals("com.drabeto.weatheradfree.wear.NOTIFICATION_DELETED")) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NotificationBuilder.NOTIFICATION_ID);
            } else {
                // Get connected nodes
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(ProcessAction.this)
                        .addApi(Wearable.API)
                        .build();

                // Waits up to 30 seconds for the connection; on failure it logs and returns
                // without sending anything.
                ConnectionResult connectionResult = googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Failed to connect to GoogleApiClient.");
                    return;
                }
                // await blocks this worker until the node list arrives; with no nodes, nothing is
                // shown, cancelled or sent.
                List<Node> connectedNodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await().getNodes();

                if (!connectedNodes.isEmpty()) {
                    // The confirmation and cancel happen once, before the per-node loop, and only
                    // when at least one node is connected.
                    if (intentAction.equals("com.drabeto.weatheradfree.wear.OPEN_ON_PHONE")) {
                        // user action confirm
                        Intent confirmationIntent = new Intent(this, ConfirmationActivity.class);
                        confirmationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        confirmationIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                        startActivity(confirmationIntent);

                        // remove notification
                        NotificationManager notificationManager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(NotificationBuilder.NOTIFICATION_ID);
                    }

                    // Each node gets the same path; LOAD_DATA maps to /loadweatherdata, and any
                    // action other than the three known ones sends nothing.
                    for (Node node : connectedNodes) {
                        if (intentAction.equals("com.drabeto.weatheradfree.wear.OPEN_ON_PHONE")) {
                            Wearable.MessageApi.sendMessage(
                                    googleApiClient, node.getId(), "/opennotification", null).await();
                        } else if (intentAction.equals("com.drabeto.weatheradfree.wear.LOAD_DATA")) {
                            Wearable.MessageApi.sendMessage(
                                    googleApiClient, node.getId(), "/loadweatherdata", null).await();
                        }
                    }
                }

                // Reached after a successful connection, whether or not any message went out.
                if (googleApiClient.isConnected()) {
                    googleApiClient.disconnect();
                }
            }
        }
    }
}
