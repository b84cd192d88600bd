/*
 * Holds image-manager state only: a lock object and a set, both static and so shared by every
 * instance, plus per-instance context, handler, executor service and three maps.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.b.bm;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager {
   static final Object lock = new Object();
   static HashSet sharedSet = new HashSet();
   Context context;
   bm manager;
   Handler handler;
   ExecutorService executorService;
   Map primaryMap;
   b store;
   Map secondaryMap;
   Map tertiaryMap;
}
