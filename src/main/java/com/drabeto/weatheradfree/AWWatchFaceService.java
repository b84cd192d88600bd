/*
 * Draws a digital watch face: a colored upper band with date, time and a battery icon with
 * percentage, and a light lower band with a globe, a location name, a weather icon and the current
 * temperature read from AppSharedPreferences. The service hands each caller a new WatchFaceEngine,
 * which owns all paints and state. Lifecycle callbacks for visibility, ambient mode and
 * interruption filter register or unregister broadcast receivers, recolor or dim paints, and
 * restart a handler loop that invalidates once per update period while visible and interactive.
 * Each invalidation reaches onDraw, which refreshes the time, recomputes layout from the bounds
 * and then draws background, date, time, battery and weather. When any weather value is empty, a
 * load service is started once.
 */
package com.drabeto.weatheradfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AWWatchFaceService extends CanvasWatchFaceService {
    @Override
    public Engine onCreateEngine() {
        // All drawing and per-face state live in the returned engine; nothing is kept on the
        // service itself.
        return new WatchFaceEngine();
    }

    /**
     * Engine class for Watch Face
     */
    private class WatchFaceEngine extends Engine {
        /**
         * Message id used both to post and to remove ticks; the handler reacts only to this value.
         */
        private static final int MSG_UPDATE_TIME_ID = 42;
        /**
         * One second, so seconds can be shown; onInterruptionFilterChanged swaps in one minute
         * while muted.
         */
        private static final long DEFAULT_UPDATE_RATE_MS = 1000;
        /**
         * Pattern handed to AppUtil.GetDateByFormat for the date line at the top of the band.
         */
        private static final String DATE_FORMAT = "E - MMM d";
        /**
         * Set in onCreate; used for preferences, AppUtil checks and starting the load service.
         */
        private Context context;
        private Typeface WEATHER_TEXT_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private Typeface TEMP_TEXT_TYPEFACE = Typeface.create("sans-serif", Typeface.NORMAL);
        /**
         * Custom clock font loaded through the Typefaces helper; shared by the hour and seconds
         * paints.
         */
        private Typeface WATCH_TEXT_TYPEFACE = Typefaces.get("ClockFont.ttf", AWWatchFaceService.this);
        private Typeface DATE_TEXT_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private Paint mTimeColorPaint;
        private Paint mSecColorPaint;
        private Paint mDateColorPaint;
        private Paint mTempColorPaint;
        private Paint mLocColorPaint;
        /**
         * Tick period read by the handler each time it reschedules, so a change takes effect on
         * the next tick.
         */
        private long mUpdateRateMs = DEFAULT_UPDATE_RATE_MS;
        private float mWidth;
        private float mHeight;
        /**
         * Y coordinate where the upper band ends; recomputed each draw as height / 1.8, e.g. 320
         * px high gives about 177.8.
         */
        private float mBGOffset;
        private boolean mIsInMuteMode;
        /**
         * Gates requestData so the load service is started at most once per engine.
         */
        private boolean firstTime = true;
        /**
         * Changed only in onPropertiesChanged; when true, anti-aliasing is switched off in ambient
         * mode.
         */
        private boolean mIsLowBitAmbient;
        private int mBackgroundColor = Color.parseColor("#0277BD");
        private int mWhiteColor = Color.WHITE;
        private int mDarkShadowColor = Color.BLACK;
        private int mLightColor = Color.parseColor("#f0f0f0");
        private int mLineColor = Color.parseColor("#656565");
        private Paint mBackgroundColorPaint;
        private Paint mLightColorPaint;
        private Paint mLightLinePaint;
        /**
         * Battery level as text, empty until the first broadcast; getBatIcon falls back to 0 when
         * it does not parse, and the text then draws as "%" alone.
         */
        private String mBatteryPercentage = "";
        private Paint mBatteryPercentagePaint;
        /**
         * These two flags keep register and unregister paired, since unregistering a receiver that
         * is not registered throws IllegalArgumentException.
         */
        private boolean mHasTimeZoneReceiverBeenRegistered = false;
        private boolean mRegisteredBatteryPercentageReceiver = false;
        /**
         * Created in onCreate, reset on visibility and time zone changes, and set to now at every
         * draw.
         */
        private Time mDisplayTime;
        final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Stores the level extra as text, 0 when missing; only a field write, the next
                // draw shows it.
                mBatteryPercentage = String.valueOf(intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, 0));
            }
        };

        /**
         * Handles time zone changes
         */
        final BroadcastReceiver mTimeZoneBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing with the new zone id before setToNow makes hour and minute follow the
                // new zone at the next draw.
                mDisplayTime.clear(intent.getStringExtra("time-zone"));
                mDisplayTime.setToNow();
            }
        };
        /**
         * Sets the time to refresh the basic digital watch face.
         */
        private final Handler mTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each tick redraws; while visible and interactive it schedules the next tick on
                // the next multiple of the rate, e.g. rate 1000 at a time ending in 345 ms gives a
                // 655 ms delay. In ambient the loop stops and onTimeTick redraws instead.
                switch (message.what) {
                    case MSG_UPDATE_TIME_ID: {
                        invalidate();
                        if (isVisible() && !isInAmbientMode()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = mUpdateRateMs - (timeMs % mUpdateRateMs);
                            mTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME_ID, delayMs);
                        }
                        break;
                    }
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Application context is preferred; the service itself is the fallback when it is
            // null.
            context = getApplicationContext();
            if (context == null) {
                context = AWWatchFaceService.this;
            }
            // Interruptive card background, variable peek, and the system clock hidden because the
            // face draws its own time.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AWWatchFaceService.this)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE).setShowSystemUiTime(false)
                    .build());
            // Paints must exist before any later callback touches them, and mDisplayTime before
            // onVisibilityChanged uses it.
            initBackground();
            initDisplayText();
            mDisplayTime = new Time();
        }

        @Override
        public void onDestroy() {
            // Drops pending ticks so the handler does not invalidate a destroyed engine.
            mTimeHandler.removeMessages(MSG_UPDATE_TIME_ID);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Receivers are registered only while visible; the time is reset to the default zone
            // because a zone change may have been missed while unregistered.
            if (visible) {
                if (!mHasTimeZoneReceiverBeenRegistered) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                    registerReceiver(mTimeZoneBroadcastReceiver, filter);
                    mHasTimeZoneReceiverBeenRegistered = true;
                }
                mDisplayTime.clear(TimeZone.getDefault().getID());
                mDisplayTime.setToNow();

                if (!mRegisteredBatteryPercentageReceiver) {
                    mRegisteredBatteryPercentageReceiver = true;
                    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the latest level soon
                    // after registering.
                    registerReceiver(mBatInfoReceiver, filter);
                }
            } else {
                if (mHasTimeZoneReceiverBeenRegistered) {
                    unregisterReceiver(mTimeZoneBroadcastReceiver);
                    mHasTimeZoneReceiverBeenRegistered = false;
                }
                if (mRegisteredBatteryPercentageReceiver) {
                    unregisterReceiver(mBatInfoReceiver);
                    mRegisteredBatteryPercentageReceiver = false;
                }
            }
            // Runs in both branches: starts the tick loop when shown, stops it when hidden.
            updateTimer();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.onApplyWindowInsets(insets);
            }
            // Insets only choose round or square text sizes for time and seconds; other paints
            // keep the sizes from initDisplayText.
            if (insets.isRound()) {
                mTimeColorPaint.setTextSize(getResources().getDimension(R.dimen.text_size));
                mSecColorPaint.setTextSize(getResources().getDimension(R.dimen.sec_size));
            } else {
                mTimeColorPaint.setTextSize(getResources().getDimension(R.dimen.text_size_square));
                mSecColorPaint.setTextSize(getResources().getDimension(R.dimen.sec_size_square));
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // The low-bit flag is read only when burn-in protection is also reported; otherwise it
            // keeps its prior value, false at start.
            if (properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false)) {
                mIsLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient the handler loop is stopped, so this per-minute tick is the only source
            // of redraws.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Ambient palette: gray text on dark gray bands; weather paints go black, though
            // drawWeather skips weather in ambient.
            if (inAmbientMode) {
                mTimeColorPaint.setColor(Color.LTGRAY);
                mDateColorPaint.setColor(Color.LTGRAY);
                mBatteryPercentagePaint.setColor(Color.LTGRAY);
                mSecColorPaint.setColor(Color.LTGRAY);
                mTempColorPaint.setColor(Color.BLACK);
                mLocColorPaint.setColor(Color.BLACK);
                mBackgroundColorPaint.setColor(Color.DKGRAY);
                mLightColorPaint.setColor(Color.DKGRAY);
                mLightLinePaint.setColor(Color.DKGRAY);
            } else {
                mTimeColorPaint.setColor(mWhiteColor);
                mDateColorPaint.setColor(mWhiteColor);
                mSecColorPaint.setColor(mWhiteColor);
                mBatteryPercentagePaint.setColor(mWhiteColor);
                mTempColorPaint.setColor(Color.DKGRAY);
                mLocColorPaint.setColor(Color.DKGRAY);
                mBackgroundColorPaint.setColor(mBackgroundColor);
                mLightColorPaint.setColor(mLightColor);
                mLightLinePaint.setColor(mLineColor);
            }
            // On low-bit screens anti-aliasing is off in ambient and back on when leaving it.
            if (mIsLowBitAmbient) {
                mTimeColorPaint.setAntiAlias(!inAmbientMode);
                mDateColorPaint.setAntiAlias(!inAmbientMode);
                mSecColorPaint.setAntiAlias(!inAmbientMode);
                mTempColorPaint.setAntiAlias(!inAmbientMode);
                mLocColorPaint.setAntiAlias(!inAmbientMode);
                mLocColorPaint.setAntiAlias(!inAmbientMode);
            }
            invalidate();
            // Stops the seconds loop on entering ambient and restarts it on leaving.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Mute means INTERRUPTION_FILTER_NONE; seconds are hidden then, so one-minute ticks
            // suffice.
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            /* Dim display in mute mode. */
            if (inMuteMode) {
                mUpdateRateMs = TimeUnit.MINUTES.toMillis(1);
            } else {
                mUpdateRateMs = DEFAULT_UPDATE_RATE_MS;
            }
            // Alpha is changed only when the mode flips: 100 of 255 dims text in mute, 255
            // restores it.
            if (mIsInMuteMode != inMuteMode) {
                mIsInMuteMode = inMuteMode;
                int alpha = inMuteMode ? 100 : 255;
                mTimeColorPaint.setAlpha(alpha);
                mDateColorPaint.setAlpha(alpha);
                mTempColorPaint.setAlpha(alpha);
                mLocColorPaint.setAlpha(alpha);
                invalidate();
            }
            // Reschedules at once so the new rate applies.
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            super.onDraw(canvas, bounds);
            // Layout fields are set from the bounds before any drawing helper reads them; the
            // background goes first so text lies on top.
            mDisplayTime.setToNow();
            mBGOffset = bounds.height() / 1.8f;
            mWidth = bounds.width();
            mHeight = bounds.height();
            drawBackground(canvas, bounds);
            drawDateTimeText(canvas);
            drawWeather(canvas);
        }

        /**
         * Paints for the upper band, lower band and separator line.
         */
        private void initBackground() {
            mBackgroundColorPaint = new Paint();
            mBackgroundColorPaint.setColor(mBackgroundColor);
            mLightColorPaint = new Paint();
            mLightColorPaint.setColor(mLightColor);
            mLightLinePaint = new Paint();
            mLightLinePaint.setColor(mLineColor);
        }

        /**
         * Text paints with light shadows and sizes from dimension resources; time and seconds
         * sizes may be replaced in onApplyWindowInsets.
         */
        private void initDisplayText() {
            mTimeColorPaint = new Paint();
            mTimeColorPaint.setColor(mWhiteColor);
            mTimeColorPaint.setTypeface(WATCH_TEXT_TYPEFACE);
            mTimeColorPaint.setAntiAlias(true);
            mTimeColorPaint.setShadowLayer(0.2f, 0.0f, 1.0f, mDarkShadowColor);
            mTimeColorPaint.setTextSize(getResources().getDimension(R.dimen.text_size));

            mSecColorPaint = new Paint();
            mSecColorPaint.setColor(mWhiteColor);
            mSecColorPaint.setTypeface(WATCH_TEXT_TYPEFACE);
            mSecColorPaint.setAntiAlias(true);
            mSecColorPaint.setShadowLayer(0.1f, 0.0f, 1.0f, mDarkShadowColor);
            mSecColorPaint.setTextSize(getResources().getDimension(R.dimen.sec_size));

            mDateColorPaint = new Paint();
            mDateColorPaint.setColor(mWhiteColor);
            mDateColorPaint.setTypeface(DATE_TEXT_TYPEFACE);
            mDateColorPaint.setAntiAlias(true);
            mDateColorPaint.setShadowLayer(0.1f, 0.0f, 1.0f, mDarkShadowColor);
            mDateColorPaint.setTextSize(getResources().getDimension(R.dimen.date_size));

            mBatteryPercentagePaint = new Paint();
            mBatteryPercentagePaint.setTypeface(DATE_TEXT_TYPEFACE);
            mBatteryPercentagePaint.setColor(mWhiteColor);
            mBatteryPercentagePaint.setAntiAlias(true);
            mBatteryPercentagePaint.setShadowLayer(0.1f, 0.0f, 1.0f, mDarkShadowColor);
            mBatteryPercentagePaint.setTextSize(getResources().getDimension(R.dimen.date_size));

            mTempColorPaint = new Paint();
            mTempColorPaint.setColor(Color.DKGRAY);
            mTempColorPaint.setTypeface(TEMP_TEXT_TYPEFACE);
            mTempColorPaint.setFakeBoldText(true);
            mTempColorPaint.setAntiAlias(true);
            mTempColorPaint.setShadowLayer(0.1f, 0.0f, 1.0f, mWhiteColor);
            mTempColorPaint.setTextSize(getResources().getDimension(R.dimen.temp_size));

            mLocColorPaint = new Paint();
            mLocColorPaint.setColor(Color.DKGRAY);
            mLocColorPaint.setTypeface(WEATHER_TEXT_TYPEFACE);
            mLocColorPaint.setAntiAlias(true);
            mLocColorPaint.setShadowLayer(0.1f, 0.0f, 1.0f, mWhiteColor);
            mLocColorPaint.setTextSize(getResources().getDimension(R.dimen.loc_size));
        }

        private void updateTimer() {
            // Removing first means repeated calls never leave two message chains; the immediate
            // message draws and schedules the next tick.
            mTimeHandler.removeMessages(MSG_UPDATE_TIME_ID);
            if (isVisible() && !isInAmbientMode()) {
                mTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME_ID);
            }
        }

        private void drawBackground(Canvas canvas, Rect bounds) {
            // Upper band from 0 to mBGOffset, lower band from mBGOffset - 1 to mHeight - 1, and a
            // separator line at mBGOffset.
            canvas.drawRect(0.0f, 0.0f, bounds.width(), mBGOffset, mBackgroundColorPaint);
            canvas.drawRect(0.0f, mBGOffset - 1, bounds.width(), mHeight - 1, mLightColorPaint);
            canvas.drawLine(0.0f, mBGOffset, bounds.width(), mBGOffset, mLightLinePaint);
        }

        private void drawDateTimeText(Canvas canvas) {
            // The date comes from new Date(), not mDisplayTime.
            String dateText = AppUtil.GetDateByFormat(new Date(), DATE_FORMAT);
            String timeText = "";
            // The time string puts "|" between the main and the small part. 24-hour: 9:05 and 7 s
            // gives "9:05|07", or "9:05" in ambient or mute. 12-hour: 21:05 in ambient gives
            // "9:05|PM".
            if (AppUtil.is24TimeFormat(context)) {
                timeText = String.valueOf(mDisplayTime.hour) + ":" + String.format(Locale.ENGLISH, "%02d", mDisplayTime.minute);
                if (!isInAmbientMode() && !mIsInMuteMode) {
                    timeText += String.format(Locale.ENGLISH, "|%02d", mDisplayTime.second);
                }
            } else {
                timeText = getHourString() + ":" + String.format(Locale.ENGLISH, "%02d", mDisplayTime.minute);
                if (!isInAmbientMode() && !mIsInMuteMode) {
                    timeText += String.format(Locale.ENGLISH, "|%02d", mDisplayTime.second);
                } else {
                    timeText += mDisplayTime.hour < 12 ? "|AM" : "|PM";
                }
            }
            // "|" is escaped because split takes a regex; secondText is empty when no separator
            // was added.
            String strs[] = timeText.split("\\|");
            String hourText = strs[0];
            String secondText = strs.length > 1 ? strs[1] : "";
            Rect dateTextBound = new Rect();
            Rect timeTextBound = new Rect();
            Rect hourTextBound = new Rect();
            Rect secTextBound = new Rect();
            Rect colTextBound = new Rect();
            // Appending ":00" measures roughly the full width including the small part; in 24-hour
            // ambient only the main text is drawn, so only it is measured.
            String textHourMin = hourText + ":00";
            if (AppUtil.is24TimeFormat(context) && isInAmbientMode()) {
                textHourMin = hourText;
            }
            String textHour = hourText + ":";
            mDateColorPaint.getTextBounds(dateText, 0, dateText.length(), dateTextBound);
            mTimeColorPaint.getTextBounds(textHourMin, 0, textHourMin.length(), timeTextBound);
            mTimeColorPaint.getTextBounds(textHour, 0, textHour.length(), hourTextBound);
            // ":00" is measured in both paints; gap is half the width difference, e.g. 60 and 40
            // px give 10, shifting the text right to balance the smaller trailing part.
            mSecColorPaint.getTextBounds(":00", 0, 3, secTextBound);
            mTimeColorPaint.getTextBounds(":00", 0, 3, colTextBound);
            //Draw Date
            float mXOffset = mWidth / 2 - dateTextBound.width() / 2;
            float mYOffset = mBGOffset / 3;
            //Draw Time
            float mXOffsetTime = mWidth / 2 - timeTextBound.width() / 2;
            // Time baseline sits above the band edge by half the time height plus half the seconds
            // height.
            float mYOffsetTime = mBGOffset - timeTextBound.height() / 2 - secTextBound.height() / 2;
            float gap = (colTextBound.width() - secTextBound.width()) / 2;
            if (AppUtil.is24TimeFormat(context) && isInAmbientMode()) {
                canvas.drawText(hourText, mXOffsetTime, mYOffsetTime, mTimeColorPaint);
            } else {
                canvas.drawText(hourText, mXOffsetTime + gap, mYOffsetTime, mTimeColorPaint);
                // hourText holds hours and minutes, e.g. "9:05", so the small part starts after
                // the width of "9:05:", leaving a colon-wide space.
                canvas.drawText(secondText, mXOffsetTime + gap + hourTextBound.width(), mYOffsetTime, mSecColorPaint);
            }
            canvas.drawText(dateText, mXOffset, mYOffset, mDateColorPaint);

            //Draw Battery
            Bitmap batIcon = getBatIcon();
            // Icon, 5 px and text are centered as one unit; the baseline lies below the date by
            // the date height plus a tenth of the band.
            Rect batTextBound = new Rect();
            String batText = mBatteryPercentage + "%";
            mBatteryPercentagePaint.getTextBounds(batText, 0, batText.length(), batTextBound);
            float width = batIcon.getWidth() + 5 + batTextBound.width();
            float batLeft = mWidth / 2 - width / 2;
            float batTextLeft = batLeft + batIcon.getWidth() + 5;
            float batTop = mYOffset + dateTextBound.height() + (mBGOffset / 10);
            // Icon top is baseline minus icon height plus 2, so the icon rests on the text
            // baseline.
            canvas.drawBitmap(batIcon, batLeft, batTop - batIcon.getHeight() + 2, null);
            canvas.drawText(batText, batTextLeft, batTop, mBatteryPercentagePaint);
        }

        private String getHourString() {
            // Hours 0 and 12 give "12", 1 to 11 stay, 13 to 23 drop 12, e.g. 15 gives "3".
            if (mDisplayTime.hour % 12 == 0) {
                return "12";
            }
            if (mDisplayTime.hour <= 12) {
                return String.valueOf(mDisplayTime.hour);
            }
            return String.valueOf(mDisplayTime.hour - 12);
        }

        private void requestData() {
            if (firstTime) {
                // Starts ProcessAction with the load action; firstTime is cleared so later draws
                // with missing data do not start it again.
                Intent intent = new Intent(context, ProcessAction.class);
                intent.setAction("com.drabeto.weatheradfree.wear.LOAD_DATA");
                startService(intent);
                firstTime = false;
            }
        }

        private void drawWeather(Canvas canvas) {
            // Checked on every draw, ambient included; any one empty value triggers the request.
            if (AppSharedPreferences.getInstance().getLocationName(context).equals("") ||
                    AppSharedPreferences.getInstance().getIconBase64(context).equals("") ||
                    AppSharedPreferences.getInstance().getCurrentTemp(context).equals("")) {
                requestData();
            }
            // Weather is drawn only when interactive and all three values are present.
            if (!isInAmbientMode() && !AppSharedPreferences.getInstance().getLocationName(context).equals("") &&
                    !AppSharedPreferences.getInstance().getCurrentTemp(context).equals("") &&
                    !AppSharedPreferences.getInstance().getIconBase64(context).equals("")
                    ) {
                String location = AppSharedPreferences.getInstance().getLocationName(context);
                // Names of 25 or more characters become the first 24 plus "...", e.g. 30
                // characters become 27.
                if (location.length() >= 25) {
                    location = location.substring(0, 24) + "...";
                }
                String currTemp = AppSharedPreferences.getInstance().getCurrentTemp(context);
                // The icon is stored as Base64 and decoded and scaled again on each frame.
                byte[] decodedString = Base64.decode(AppSharedPreferences.getInstance().getIconBase64(context), Base64.DEFAULT);
                Bitmap iconBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                // Icon goes to 48 x 48, or 64 wide with its aspect kept when icon set is 0; the
                // globe fills the lower band at width minus 10.
                Bitmap bmp = scaledBitmap(iconBitmap, 48, 48, true);
                Bitmap bmp1 = scaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.globe), (int) mWidth - 10, (int) (mHeight - mBGOffset), false);
                //Draw Globe
                canvas.drawBitmap(bmp1, mWidth / 2 - bmp1.getWidth() / 2f, mBGOffset + 1, null);
                //Draw Location
                float locLeft = mWidth / 2 - bmp.getWidth();
                float locTop = mBGOffset + (mHeight - mBGOffset) / 4;
                Rect rect = new Rect();
                mLocColorPaint.getTextBounds(location, 0, location.length(), rect);
                canvas.drawText(location, mWidth / 2 - rect.width() / 2, locTop, mLocColorPaint);
                //Draw Icon
                Rect tempTextBound = new Rect();
                // Icon top is a third down the lower band; the temperature baseline adds half the
                // icon height and half the text height so both share a vertical center.
                float tempTop = mBGOffset + (mHeight - mBGOffset) / 3;
                mTempColorPaint.getTextBounds(currTemp, 0, currTemp.length(), tempTextBound);
                float tempTextTop = tempTop + (bmp.getHeight() / 2f) + tempTextBound.height() / 2;
                // Icon ends width / 40 left of center and temperature starts width / 40 right of
                // it, e.g. 8 px each at width 320.
                canvas.drawBitmap(bmp, (locLeft) - mWidth / 40, tempTop, null);
                //Draw Temp
                canvas.drawText(currTemp, mWidth / 2 + mWidth / 40, tempTextTop, mTempColorPaint);

                // All three bitmaps are rebuilt each frame, so they are recycled after drawing;
                // any exception is ignored.
                try {
                    iconBitmap.recycle();
                    bmp.recycle();
                    bmp1.recycle();
                    System.gc();
                } catch (Exception e) {
                }
            }
        }

        public Bitmap getBatIcon() {
            // Unparsable text counts as 0. Buckets of ten choose the drawable: below 10 battery,
            // 10 to 19 battery1, up to 80 to 89 battery8, 90 and above battery9, e.g. 57 gives
            // battery5. Decoded on every draw.
            int batPer = 0;
            try {
                batPer = Integer.parseInt(mBatteryPercentage);
            } catch (Exception e) {
                batPer = 0;
            }
            if (batPer < 10) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery);
            } else if (batPer >= 10 && batPer < 20) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery1);
            } else if (batPer >= 20 && batPer < 30) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery2);
            } else if (batPer >= 30 && batPer < 40) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery3);
            } else if (batPer >= 40 && batPer < 50) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery4);
            } else if (batPer >= 50 && batPer < 60) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery5);
            } else if (batPer >= 60 && batPer < 70) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery6);
            } else if (batPer >= 70 && batPer < 80) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery7);
            } else if (batPer >= 80 && batPer < 90) {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery8);
            } else {
                return BitmapFactory.decodeResource(getResources(),
                        R.drawable.battery9);
            }
        }

        /**
         * Draws the source centered into a new ARGB_8888 bitmap of the target size, scaled about
         * the center. For icon set 0 with isImage, a 100 x 50 source becomes 64 x 32: scale 0.64,
         * drawn at x -18, which maps to 32 + (-50 x 0.64) = 0, filling the bitmap.
         */
        private Bitmap scaledBitmap(Bitmap bmp1, int width, int height, boolean isImage) {
            int iconSet = AppSharedPreferences.getInstance().getIconSet(context);
            if (iconSet == 0 && isImage) {
                width = 64;
                height = (int) ((float) bmp1.getHeight() / bmp1.getWidth() * 64);
            }
            float scaleWidth = ((float) width) / bmp1.getWidth();
            float scaleHeight = ((float) height) / bmp1.getHeight();
            float px = ((float) width) / 2;
            float py = ((float) height) / 2;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight, px, py);
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(matrix);
            // FILTER_BITMAP_FLAG gives smoother scaled pixels.
            canvas.drawBitmap(bmp1, px - (bmp1.getWidth() / 2), py - (bmp1.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            return scaledBitmap;
        }
    }
}
