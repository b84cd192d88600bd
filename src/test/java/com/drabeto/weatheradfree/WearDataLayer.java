/*
 * Stand-in for the Wear OS Data Layer (Play services' Wearable API and its delivery between a
 * phone and its watch), which doesn't run under Robolectric: there, a GoogleApiClient never
 * connects and nothing is delivered. One app holds both sides, as the one APK does on the phone and
 * on the watch; this stand-in is the other device's side of the link. GoogleApiClients connect at
 * once; the one connected node is the other device; a message or a data item that one side sends
 * is delivered the way the Wear system delivers it: to the app's listener services whose manifest
 * filter matches the action (MESSAGE_RECEIVED, DATA_CHANGED) and wear://<source node><path>, each
 * created and called on the main thread. Nothing of it binds to the Play services app, which isn't
 * there.
 * Use: @Config(instrumentedPackages = {"com.google.android.gms.wearable.Wearable",
 * "com.google.android.gms.common.api.GoogleApiClient"}, shadows = {WearDataLayer.ShadowBuilder.class,
 * WearDataLayer.ShadowWearable.class}) (Robolectric instruments only the two classes whose members
 * are replaced) and WearDataLayer.install() before the app's code runs.
 */
package com.drabeto.weatheradfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WearDataLayer {
	/** The other device, the one node each side sees connected; it is also the source of what it delivers. */
	public static final String OTHER_NODE = "other-node";

	/** Every message sent and data item put, in order, as "message <path>" / "data <path>". */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private WearDataLayer() {
	}

	/** Puts the stand-in Node and Message APIs in place of the Wearable ones. */
	public static void install() {
		// The list is static, so without this it would carry one test's sends into the next.
		sent.clear();
		// Must run before the app first reads these fields. A fresh Messages also restarts request
		// ids at 1.
		ReflectionHelpers.setStaticField(Wearable.class, "NodeApi", new Nodes());
		ReflectionHelpers.setStaticField(Wearable.class, "MessageApi", new Messages());
	}

	/** new GoogleApiClient.Builder(context).addApi(Wearable.API).build() gives a stand-in client. */
	@Implements(GoogleApiClient.Builder.class)
	public static class ShadowBuilder {
		@Implementation
		protected GoogleApiClient build() {
			// Every build gives a new client that is not yet connected, whatever APIs were added.
			return new Client();
		}
	}

	/** Wearable.getDataClient(context) gives the stand-in DataClient. */
	@Implements(Wearable.class)
	public static class ShadowWearable {
		@Implementation
		protected static DataClient getDataClient(Context context) {
			// Each call gives a new instance; none of its fields are set.
			return allocate(Data.class);
		}
	}

	/**
	 * An instance made without running its constructors, for the Play services classes whose
	 * constructors can't run here: a DataHolder's bytecode is rejected by the JVM's verifier (it is
	 * made for Android's runtime), and a GoogleApi such as a DataClient registers with Play services'
	 * GoogleApiManager, which at once binds to the Play services app (a service intent
	 * "com.google.android.gms.wearable.BIND" for com.google.android.gms, answered by nothing here).
	 */
	static <T> T allocate(Class<T> type) {
		try {
			Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			field.setAccessible(true);
			Object unsafe = field.get(null);
			// allocateInstance runs no constructor or field initializer in the class or its
			// superclasses, so every field stays null, 0 or false.
			return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the event to each listener service of the app whose filter takes it, on the main thread. */
	private static void deliver(final String action, final String path, final Object event) {
		// Posted, not run inline: nothing is delivered until the main looper runs. Posts keep the
		// order of the sends.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Context app = RuntimeEnvironment.getApplication();
				Intent intent = new Intent(action, Uri.parse("wear://" + OTHER_NODE + path)).setPackage(app.getPackageName());
				// If no filter matches, the event is dropped without any error.
				for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
					Class<? extends Service> type;
					try {
						type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					// A new service for each delivery; it is created but never destroyed.
					WearableListenerService service = (WearableListenerService) Robolectric.buildService(type).create().get();
					// Every matched service must be a WearableListenerService, and any event that
					// is not a MessageEvent must be a DataEventBuffer; otherwise the cast throws.
					if (event instanceof MessageEvent)
						service.onMessageReceived((MessageEvent) event);
					else
						service.onDataChanged((DataEventBuffer) event);
				}
			}
		});
	}

	static final class Client extends GoogleApiClient {
		/**
		 * Starts false; only connect, blockingConnect and reconnect set it.
		 */
		private boolean connected;

		@Override
		public ConnectionResult blockingConnect() {
			// Always succeeds; the timeout overload just calls this.
			connect();
			return new ConnectionResult(ConnectionResult.SUCCESS);
		}

		@Override
		public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
			return blockingConnect();
		}

		@Override
		public void connect() {
			connected = true;
		}

		@Override
		public void reconnect() {
			connected = true;
		}

		@Override
		public void disconnect() {
			connected = false;
		}

		@Override
		public boolean isConnected() {
			return connected;
		}

		@Override
		public boolean isConnecting() {
			return false;
		}

		@Override
		public boolean hasConnectedApi(Api<?> api) {
			// Only Wearable.API ever counts as connected.
			return connected && api == Wearable.API;
		}

		@Override
		public ConnectionResult getConnectionResult(Api<?> api) {
			return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
		}

		@Override
		public PendingResult<Status> clearDefaultAccountAndReconnect() {
			// The unsupported calls throw, so any use of them fails the test at once.
			throw new UnsupportedOperationException();
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public void registerConnectionCallbacks(ConnectionCallbacks listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
			// Registering always throws, so nothing is ever registered.
			return false;
		}

		@Override
		public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
			return false;
		}

		@Override
		public void stopAutoManage(FragmentActivity activity) {
			throw new UnsupportedOperationException();
		}
	}

	static final class OtherNode implements Node {
		@Override
		public String getId() {
			return OTHER_NODE;
		}

		@Override
		public String getDisplayName() {
			return "Other device";
		}

		@Override
		public boolean isNearby() {
			return true;
		}
	}

	static final class Nodes implements NodeApi {
		@Override
		public PendingResult<GetConnectedNodesResult> getConnectedNodes(final GoogleApiClient client) {
			// Callers must connect first.
			if (!client.isConnected())
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			// The result is complete at once. The cast fixes the result's type to the interface,
			// so the PendingResult's type matches the return type.
			return PendingResults.immediatePendingResult((GetConnectedNodesResult) new GetConnectedNodesResult() {
				@Override
				public List<Node> getNodes() {
					// Always exactly one node.
					return Collections.<Node>singletonList(new OtherNode());
				}

				@Override
				public Status getStatus() {
					return Status.RESULT_SUCCESS;
				}
			});
		}

		@Override
		public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
			throw new UnsupportedOperationException();
		}
	}

	static final class Messages implements MessageApi {
		private int requestId;

		@Override
		public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, final String path, final byte[] data) {
			if (!client.isConnected())
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			// Ids count up from 1 for each Messages instance, and sends to other ids take one too.
			final int id = ++requestId;
			// A send to any other node id is neither recorded nor delivered, yet still reports
			// success.
			if (OTHER_NODE.equals(nodeId)) {
				sent.add("message " + path);
				deliver(ACTION_MESSAGE_RECEIVED, path, new MessageEvent() {
					@Override
					public int getRequestId() {
						return id;
					}

					@Override
					public String getPath() {
						return path;
					}

					@Override
					public byte[] getData() {
						// This is the sender's own array.
						return data;
					}

					@Override
					public String getSourceNodeId() {
						return OTHER_NODE;
					}
				});
			}
			return PendingResults.immediatePendingResult((SendMessageResult) new SendMessageResult() {
				@Override
				public int getRequestId() {
					return id;
				}

				@Override
				public Status getStatus() {
					return Status.RESULT_SUCCESS;
				}
			});
		}

		@Override
		public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener, Uri uri, int filterType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
			throw new UnsupportedOperationException();
		}
	}

	/** A data item as the receiving side sees it: the put request's path on the source node, its bytes. */
	static final class Item implements DataItem {
		private final Uri uri;
		/**
		 * Not final, because setData replaces it.
		 */
		private byte[] data;

		Item(Uri uri, byte[] data) {
			this.uri = uri;
			this.data = data;
		}

		@Override
		public Uri getUri() {
			return uri;
		}

		@Override
		public byte[] getData() {
			return data;
		}

		@Override
		public DataItem setData(byte[] data) {
			this.data = data;
			return this;
		}

		@Override
		public Map<String, DataItemAsset> getAssets() {
			return Collections.emptyMap();
		}

		@Override
		public DataItem freeze() {
			// Returns the item itself, so a later setData also shows through what freeze returned.
			return this;
		}

		@Override
		public boolean isDataValid() {
			return true;
		}
	}

	/**
	 * The events of one delivery. A DataEventBuffer is built over a DataHolder, so the buffer is
	 * allocated without its constructor; it holds no DataHolder, and close() has nothing to release.
	 */
	static final class Events extends DataEventBuffer {
		private List<DataEvent> events;

		private Events() {
			// Never runs, because of() allocates without it; it exists only because the superclass
			// needs a constructor call.
			super(null);
		}

		static Events of(DataEvent event) {
			// events stays null until the next line sets it; a buffer not made here would throw in
			// getCount.
			Events buffer = allocate(Events.class);
			buffer.events = Collections.singletonList(event);
			return buffer;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Iterator<DataEvent> iterator() {
			return events.iterator();
		}
	}

	/** Allocated without its constructor (see allocate), so it never reaches Play services. */
	static final class Data extends DataClient {
		private Data(Context context) {
			super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
		}

		/** The item changes on the other device too, which is told of it (assets are not carried). */
		@Override
		public Task<DataItem> putDataItem(PutDataRequest request) {
			if (!request.getAssets().isEmpty())
				throw new UnsupportedOperationException("assets");
			// Only the path is kept: the receiver sees the item under OTHER_NODE, whatever the
			// request's authority was.
			String path = request.getUri().getPath();
			final Item item = new Item(new Uri.Builder().scheme("wear").authority(OTHER_NODE).path(path).build(), request.getData());
			// Recorded now, before delivery, so sent shows the call order even before the looper
			// idles.
			sent.add("data " + path);
			deliver(ACTION_DATA_CHANGED, path, Events.of(new DataEvent() {
				@Override
				public DataItem getDataItem() {
					return item;
				}

				@Override
				public int getType() {
					return TYPE_CHANGED;
				}

				@Override
				public DataEvent freeze() {
					return this;
				}

				@Override
				public boolean isDataValid() {
					return true;
				}
			}));
			// The task is already complete and holds the same item the listeners receive.
			return Tasks.forResult((DataItem) item);
		}

		@Override
		public Task<DataItem> getDataItem(Uri uri) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<DataItemBuffer> getDataItems() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<DataItemBuffer> getDataItems(Uri uri) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<DataItemBuffer> getDataItems(Uri uri, int filterType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<Integer> deleteDataItems(Uri uri) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<Integer> deleteDataItems(Uri uri, int filterType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<GetFdForAssetResponse> getFdForAsset(DataItemAsset asset) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<Void> addListener(OnDataChangedListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<Void> addListener(OnDataChangedListener listener, Uri uri, int filterType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Task<Boolean> removeListener(OnDataChangedListener listener) {
			throw new UnsupportedOperationException();
		}
	}
}
