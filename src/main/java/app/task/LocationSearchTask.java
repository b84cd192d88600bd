/*
 * Runs one of two background jobs, chosen by the constructor that sets mode. In mode 0 the
 * constructor captures the activity window's drawing cache as a bitmap on the calling thread,
 * doInBackground writes it as a JPEG to app-private storage and passes the file name to
 * shareImage, and handleResult turns the cache off and dismisses loading. In mode 1, onPreExecute
 * sets the dialog's progress message, doInBackground checks the dialog provider's block message
 * and otherwise searches places by the query string, and handleResult forwards a single match,
 * lists several in a picker, or shows a toast. taskResult carries the bitmap or the match list
 * from one step to the next.
 */
package app.task;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.MainActivity;

import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import app.core.DialogClickListener;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import app.model.Place;
import weather.util.WeatherFormatter;

/**
 * Mode 0 saves a screenshot of the main screen and shares it; mode 1 looks up
 * locations by name for a {@link LocationSearchDialog}.
 */
public final class LocationSearchTask extends AsyncTask {

    /**
     * Mode 0 holds a WeakReference to the activity and mode 1 holds the LocationSearchDialog itself, so
     * the cast used on it must match the mode.
     */
    public final Object target;
    /**
     * Holds the captured Bitmap in mode 0, which is recycled and nulled after compression, or the
     * list returned by findLocationsByName in mode 1.
     */
    public Object taskResult;

    /**
     * Set only by the constructors; doInBackground and handleResult treat any value other than 0
     * as the search mode.
     */
    public int mode;

    /**
     * Runs on the calling thread, so the bitmap is taken before the task starts. If the activity
     * is already gone or finishing, nothing is captured and doInBackground later returns FALSE
     * before touching taskResult.
     */
    public LocationSearchTask(MainActivity activity) {
    	this.mode = 0;
        this.target = new WeakReference(activity);
        final MainActivity current = (MainActivity)((Reference)this.target).get();
        if (current == null || current.isFinishing()) {
            return;
        }
        // The drawing cache must be enabled before getDrawingCache can return a bitmap, and it
        // stays enabled until handleResult switches it off after the JPEG is written.
        current.getWindow().getDecorView().setDrawingCacheEnabled(true);
        this.taskResult = current.getWindow().getDecorView().getDrawingCache();
        final int n = MainActivity.INITIAL_INDEX;
        // The progress shown here is cleared by dismissLoading in handleResult, which is skipped
        // if the activity is gone by then.
        current.showProgress(3);
    }

    /**
     * The int argument is ignored.
     */
    public LocationSearchTask(MainActivity activity, int i) {
        this(activity);
    }

    /**
     * Keeps a strong reference to the dialog, so the search mode holds it until the task finishes.
     */
    public LocationSearchTask(LocationSearchDialog dialog) {
        this.mode = 1;
        this.target = dialog;
    }

    /**
     * The int argument is ignored.
     */
    public LocationSearchTask(LocationSearchDialog dialog, int i) {
        this(dialog);
    }

    /**
     * Called from onPostExecute on the UI thread with the Boolean returned by doInBackground.
     */
    public final void handleResult(final Boolean b) {
    	switch (this.mode) {
        case 0: {
            final MainActivity activity = (MainActivity)((WeakReference)this.target).get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.getWindow().getDecorView().setDrawingCacheEnabled(false);
            final int n = MainActivity.INITIAL_INDEX;
            activity.dismissLoading();
            return;
        }
        default: {
            // True means no block message and no exception during the search, but the list may
            // still be null.
            if (b) {
                final List<?> list = (List<?>)this.taskResult;
                if (list != null) {
                    // With exactly one match the place goes straight to LocationSearchTask2 and no
                    // picker is shown.
                    if (list.size() == 1) {
                        final LocationSearchTask2 addLocationTask = new LocationSearchTask2((LocationSearchDialog)this.target);
                        final Place[] array = { (Place) ((List<?>)this.taskResult).get(0) };
                        addLocationTask.executeOnExecutor(WorkerPool.EXECUTOR, array);
                        return;
                    }
                    // Several matches: let the user pick one
                    final LocationSearchDialog dialog = (LocationSearchDialog)this.target;
                    final List<?> places = (List<?>)this.taskResult;
                    final int n = LocationSearchDialog.mode;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle(WeatherFormatter.getString(R.string.str_select_loc_title));
                    // Rows show each Place's country in list order, so a tapped row's position
                    // lines up with the same index in places, which DialogClickListener receives.
                    final ArrayAdapter adapter = new ArrayAdapter<>(dialog.getContext(),
                            android.R.layout.simple_selectable_list_item);
                    for (int i = 0; i < places.size(); i++) {
                        adapter.add(((Place) places.get(i)).country);
                    }
                    builder.setNegativeButton(WeatherFormatter.getString(R.string.strBtnCancel), new DialogButtonListener(dialog, 0));
                    // The adapter has one row per place, so the else branch runs only for an empty
                    // list and shows a single failure row handled by DialogButtonListener mode 1.
                    if (adapter.getCount() > 0) {
                        builder.setAdapter(adapter, new DialogClickListener(2, dialog, places));
                    }
                    else {
                        adapter.add(WeatherFormatter.getString(R.string.strLocationFailed));
                        builder.setAdapter(adapter, new DialogButtonListener(dialog, 1));
                    }
                    builder.show();
                    return;
                }
                // Reached only for a null list. Only this path and the failure path below reach
                // dismissProgress; the single-match and picker paths return before it.
                final LocationSearchDialog dialog = (LocationSearchDialog)this.target;
                final String s = WeatherFormatter.getString(R.string.strLocationFailed);
                final int n = LocationSearchDialog.mode;
                dialog.showToast(s);
            }
            else {
                // A block message set in doInBackground is shown instead of the generic failure
                // text, and no toast is shown if the dialog was cancelled.
                if (((LocationSearchDialog)this.target).message != null) {
                    if (!((LocationSearchDialog)this.target).cancelled) {
                        ((LocationSearchDialog)this.target).showToast(((LocationSearchDialog)this.target).message);
                    }
                }
                else if (!((LocationSearchDialog)this.target).cancelled) {
                    ((LocationSearchDialog)this.target).showToast(WeatherFormatter.getString(R.string.strLocationFailed));
                }
            }
            ((LocationSearchDialog)this.target).dismissProgress();
            return;
        }
    }
    }

    @Override
    public final Object doInBackground(final Object[] array) {
        final Object[] array2 = array;
        switch (this.mode) {
        case 0: {
            final MainActivity activity = (MainActivity)((WeakReference)this.target).get();
            if (activity == null || activity.isFinishing()) {
                return Boolean.FALSE;
            }
            // The file name is the current time in milliseconds plus ".jpeg", for example
            // 12345.jpeg, so each share writes a new file.
            final String string = System.currentTimeMillis() + ".jpeg";
            Boolean value;
            try {
                // Mode 0 is Context.MODE_PRIVATE, so the file goes to the app's internal files
                // directory. The bitmap is compressed at JPEG quality 90.
                final FileOutputStream openFileOutput = activity.openFileOutput(string, 0);
                ((Bitmap)this.taskResult).compress(Bitmap.CompressFormat.JPEG, 90, openFileOutput);
                openFileOutput.flush();
                openFileOutput.close();
                activity.shareImage(string);
                value = Boolean.TRUE;
            }
            catch (Exception ex2) {
                value = Boolean.FALSE;
            }
            finally {
                // The bitmap is recycled whether or not the write succeeded, and taskResult is
                // nulled so it is never recycled twice.
                if (this.taskResult != null) {
                    ((Bitmap)this.taskResult).recycle();
                    this.taskResult = null;
                }
            }
            return value;
        }
        default: {
            // The parameters must be a String array whose first element is the search query.
            final String[] array3 = (String[])array2;
            final boolean b = false;
            try {
                ((LocationSearchDialog)this.target).message = ((LocationSearchDialog)this.target).provider.getUpdateBlockMessage();
                // A non-null block message stops the search and returns false, and handleResult
                // then shows that message as a toast.
                if (((LocationSearchDialog)this.target).message != null) {
                    final boolean b2 = false;
                    final boolean b3 = b2;
                    return b3;
                }
                final String s = array3[0];
                // Any exception returns false with message still null, which leads to the generic
                // failure toast.
                this.taskResult = WeatherUtils.findLocationsByName(s);
                final boolean b3 = true;
                return b3;
            }
            catch (Exception ex) {
                return b;
            }
        }
        }
    }

    @Override
    public final void onPostExecute(final Object o) {
        // Both modes pass the result on unchanged.
        final Boolean b = (Boolean)o;
        switch (this.mode) {
        case 0: {
            this.handleResult(b);
            return;
        }
        default: {
            this.handleResult(b);
            return;
        }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
        case 1: {
            // Mode 0 shows its progress in the constructor instead, so it has nothing to do here.
            LocationSearchDialog.setProgressMessage((LocationSearchDialog)this.target, 1);
            return;
        }
        default: {
            super.onPreExecute();
            return;
        }
        }
    }
}
