/*
 * Shows a gallery of wallpaper thumbnails built from two string-array resources, decodes the
 * selected full-size image on a background task into a preview, and lets the user set it as the
 * system wallpaper or copy it into a Downloads subfolder. onCreate writes ad settings from string
 * resources into SharedPreferences and rolls a per-launch random number that can zero the ad cap.
 * It then asks Firebase for a per-version config that overwrites those settings, or uploads the
 * local ones when the node is empty. The preferences are shared state: showInterstitial, the
 * adapter's view counter and the set/save callbacks all read and bump counters there. thumbnailIds
 * and wallpaperIds are parallel lists, so one gallery position indexes both.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that is its own listener for the set and save buttons and for gallery selection
 * changes.
 */
public class SetWallpaper extends Activity  implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
FirebaseDatabase database;
AdConfig adConfig;
    private Gallery gallery;
    private ImageView preview;
    private Bitmap currentBitmap;
    private WallpaperLoadTask loadTask;
    /**
     * Parallel to wallpaperIds: index i holds the thumbnail of the wallpaper at index i in the
     * other list, and addWallpapersFromArray adds to both or to neither.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> wallpaperIds;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String androidId;
    /**
     * Holds a number from 1 to 100 rolled in onCreate, kept as a field so the Firebase callback
     * compares the remote percentDevice against the same roll.
     */
    long randomRoll;
    /**
     * Counts adapter getView calls since the last interstitial attempt.
     */
    int viewCounter=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is attached, because ThumbnailAdapter.getCount reads
        // thumbnailIds.
        initWallpaperLists();


        setContentView(R.layout.selectitem);
        int currentVersionCode=0;

// get versionCode
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        gallery = findViewById(R.id.gallery);
        gallery.setAdapter(new ThumbnailAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks fire only once a fling settles, so scrolling fast does not start one
        // decode per passing item.
        gallery.setCallbackDuringFling(false);


        final View setButton = findViewById(R.id.setmacro);
        setButton.setOnClickListener(this);
        final View saveButton = findViewById(R.id.savemacro);
        saveButton.setOnClickListener(this);
        preview = findViewById(R.id.wallpaper);
        viewCounter=0;
        // The preferences file is named after the app_versionCode string, so each version code
        // keeps its own counters and settings.
        prefs = getSharedPreferences(getString(R.string.app_versionCode), MODE_PRIVATE);
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        adConfig=new AdConfig();
        adConfig.adType=getString(R.string.cAdType);
        adConfig.adKey=getString(R.string.cAdKey);
        // Long.parseLong throws NumberFormatException if the resource string is not a plain
        // integer, which would end onCreate.
        adConfig.percentDevice=Long.parseLong(getString(R.string.cPercentDevice));
        adConfig.maxInADAllowed=Long.parseLong(getString(R.string.cMaxInADAllowed));
        adConfig.inADInterval=Long.parseLong(getString(R.string.cInADInterval));
        adConfig.maxInADAllowed2=Long.parseLong(getString(R.string.cMaxInADAllowed2));
        adConfig.applyForceAfter=Long.parseLong(getString(R.string.cApplyForceAfter));
        adConfig.rateOrAd=getString(R.string.cRATEORAD);
        adConfig.otherAppControl=getString(R.string.cOtherAppControl);
        adConfig.publisherName=getString(R.string.cPublisherName);

        // Per-launch counters are reset to 0 on every create, while openCount accumulates across
        // launches.
        editor = prefs.edit();
        editor.putLong("openCount", prefs.getLong("openCount", 0) + 1);
        editor.putLong("adshowncount", 0);
        editor.putLong("adshowncount2", 0);
        editor.putLong("setCount", 0);
        editor.putLong("saveCount", 0);
        editor.putLong("countForceShown", 0);

        editor.putString("cAdType", adConfig.adType);
        editor.putString("cAdKey", adConfig.adKey);
        editor.putLong("cPercentDevice", adConfig.percentDevice);
        editor.putLong("cMaxInADAllowed", adConfig.maxInADAllowed);
        editor.putLong("cInADInterval", adConfig.inADInterval);
        editor.putLong("cMaxInADAllowed2", adConfig.maxInADAllowed2);
        editor.putLong("cApplyForceAfter", adConfig.applyForceAfter);
        editor.putString("cRATEORAD", adConfig.rateOrAd);
        editor.putString("cOtherAppControl", adConfig.otherAppControl);
        editor.putString("cPublisherName", adConfig.publisherName);

        AdManager.resetShowCount();

        Random rand = new Random();
        // For example, with percentDevice 30 a roll of 31 to 100 zeroes cMaxInADAllowed, so about
        // 30 percent of launches keep a nonzero cap.
        randomRoll = rand.nextInt(100) + 1;
        if (randomRoll > adConfig.percentDevice) {
            editor.putLong("cMaxInADAllowed", 0);
        }
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the reads just below see these values.
        editor.apply();

                Toast.makeText(this, "ad clicked count  is " + AdManager.getTodayAdCount(SetWallpaper.this), Toast.LENGTH_LONG).show();


        // Loads an ad only when today's count is under 3, the key is not empty, and a cap is set;
        // adshowncount2 was just reset to 0, so in this pass the cap decides.
        if (AdManager.getTodayAdCount(this)<3&&!prefs.getString("cAdKey", null).equals("")&&(prefs.getLong("cMaxInADAllowed", 0) != 0 || prefs.getLong("adshowncount2", 0) != 0)) {
            AdManager.setAdType(prefs.getString("cAdType", null));
            AdManager.loadAd(prefs.getString("cAdKey", null), this);
        }


        // Without Play services Firebase is never queried and the resource defaults stored above
        // stay in effect.
        if(isPlayServicesAvailable(this)){
        database = FirebaseDatabase.getInstance();
        // The node key is "VC" plus the version code string; a single-value listener fires once
        // and then detaches.
        database.getReference("VC"+getString(R.string.app_versionCode)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("ContentValues", "configuration is fetched");

                // This local adConfig holds the remote values and shadows the field, which still
                // holds the resource defaults used in the else branch.
                AdConfig adConfig = dataSnapshot.getValue(AdConfig.class);
                if (adConfig != null) {
                    editor = prefs.edit();
                    editor.putLong("adshowncount", 0);
                    editor.putLong("adshowncount2", 0);

                    editor.putString("cAdType", adConfig.adType);
                    editor.putString("cAdKey", adConfig.adKey);
                    editor.putLong("cPercentDevice", adConfig.percentDevice);
                    editor.putLong("cMaxInADAllowed", adConfig.maxInADAllowed);
                    editor.putLong("cInADInterval", adConfig.inADInterval);
                    editor.putLong("cMaxInADAllowed2", adConfig.maxInADAllowed2);
                    editor.putLong("cApplyForceAfter", adConfig.applyForceAfter);
                    editor.putString("cRATEORAD", adConfig.rateOrAd);
                    editor.putString("cOtherAppControl", adConfig.otherAppControl);
                    editor.putString("cPublisherName", adConfig.publisherName);

                    // The same roll from onCreate is reused so the device's ad decision stays the
                    // same for this launch; here the second cap is zeroed too.
                    if (randomRoll > adConfig.percentDevice) {
                        editor.putLong("cMaxInADAllowed", 0);
                        editor.putLong("cMaxInADAllowed2", 0);

                    }
                    editor.apply();
                    // Unlike the check in onCreate, this one ignores adshowncount2 and requires a
                    // nonzero cMaxInADAllowed.
                    if (AdManager.getTodayAdCount(SetWallpaper.this)<3&&!prefs.getString("cAdKey", null).equals("")&&prefs.getLong("cMaxInADAllowed", 0) != 0 ) {
                        AdManager.setAdType(prefs.getString("cAdType", null));
                        AdManager.loadAd(prefs.getString("cAdKey", null), SetWallpaper.this);
                    }
                }
                else {
                    // no remote configuration yet: store the local defaults
                    database.getReference("VC"+getString(R.string.app_versionCode)).setValue(SetWallpaper.this.adConfig);
                }

            }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.e("ContentValues", "Failed to read app title value.", databaseError.toException());
            }
        });
    }
    }
    /**
     * Streams the raw resource at the position into the system wallpaper; only when that succeeds
     * are the result and onWallpaperSet reached, and an IOException is logged with no dialog
     * shown.
     */
    private void applyWallpaper(int position) {
        try (InputStream wallpaperStream = getResources().openRawResource(wallpaperIds.get(position))) {
            setWallpaper(wallpaperStream);
            setResult(RESULT_OK);



            onWallpaperSet();
        } catch (IOException e) {
            Log.e("Paperless System", "Failed to set wallpaper: " + e);
        }
    }

    private void showInterstitial() {
        // Shows an ad while the per-launch shown count is under the cap, or whenever adshowncount2
        // is nonzero; for example, with a cap of 2 the third call shows nothing.
        if (prefs.getLong("adshowncount", 0) < prefs.getLong("cMaxInADAllowed", 0) || prefs.getLong("adshowncount2", 0) != 0) {
            // ratingCount is only read here; while it is 1 or more no interstitial is shown.
            if (prefs.getLong("ratingCount", 0) < 1) {
                //show ad here.
                if (AdManager.isLoaded() && AdManager.getTodayAdCount(this) < 3) {
                    AdManager.showAd();
                    editor = prefs.edit();
                    // Both the per-launch count that gates this method and a lifetime total are
                    // bumped.
                    editor.putLong("adshowncount", prefs.getLong("adshowncount", 0) + 1);
                    editor.putLong("Totaladshowncount", prefs.getLong("Totaladshowncount", 0) + 1);
                    editor.apply();

                }

            }

        }
    }

    /**
     * Each name in the array must resolve to a drawable and to a drawable named with "_small"
     * appended; if either lookup returns 0 the name is skipped, which keeps the two lists the same
     * length.
     */
    private void addWallpapersFromArray(Resources resources, String packageName,
            int arrayId) {
        for (String wallpaperName : resources.getStringArray(arrayId)) {
            int wallpaperResId = resources.getIdentifier(wallpaperName,
                    "drawable", packageName);
            if (wallpaperResId == 0) {
                continue;
            }

            int thumbnailResId = resources.getIdentifier(wallpaperName + "_small",
                    "drawable", packageName);
            if (thumbnailResId == 0) {
                continue;
            }

            thumbnailIds.add(thumbnailResId);
            wallpaperIds.add(wallpaperResId);
        }
    }

    private void initWallpaperLists() {
        // 24 is only the starting capacity; the lists grow past it as needed.
        thumbnailIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);
        Resources resources = getResources();
        String packageName = getApplication().getPackageName();

        addWallpapersFromArray(resources, packageName, R.array.wallpapers);
        addWallpapersFromArray(resources, packageName, R.array.extra_wallpapers);
    }

    /**
     * Stores the congratulation text under congraMessage, bumps the per-launch and lifetime set
     * counters, then starts dia_congo.
     */
    public void onWallpaperSet() {
        editor = prefs.edit();
        editor.putString("congraMessage", "Your wallpaper is set successfully.");
        editor.putLong("setCount", prefs.getLong("setCount", 0) + 1);
        editor.putLong("TotalsetCount", prefs.getLong("TotalsetCount", 0) + 1);
        editor.apply();
        startActivity(new Intent(this, dia_congo.class));
    }

    public void onWallpaperSaved() {
        editor = prefs.edit();
        // The message names the same Download/<app_name> folder that saveWallpaper writes to.
        editor.putString("congraMessage", "Your wallpaper is downloaded at Download/" + getString(R.string.app_name) + ".");
        editor.putLong("saveCount", prefs.getLong("saveCount", 0) + 1);
        editor.putLong("TotalsaveCount", prefs.getLong("TotalsaveCount", 0) + 1);
        editor.apply();
        startActivity(new Intent(this, dia_congo.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savemacro:
                // Only a successful copy leads to the counters and dialog; a failed save shows
                // nothing.
                if (saveWallpaper(gallery.getSelectedItemPosition())) {
                    onWallpaperSaved();
                }
                break;
            case R.id.setmacro:
                // getSelectedItemPosition returns -1 when nothing is selected, so with an empty
                // gallery the list lookup inside throws.
                applyWallpaper(gallery.getSelectedItemPosition());
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity is torn down.
        AdManager.destroy();
        super.onDestroy();

        // Cancels a pending decode so its result is not posted into a destroyed activity.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // The task's own cancel also aborts the bitmap decode in progress, so only the newest
            // selection ends up in the preview.
            loadTask.cancel();
        }

        // execute returns the task itself, which is kept so the next selection or onDestroy can
        // cancel it.
        loadTask = (WallpaperLoadTask) new WallpaperLoadTask().execute(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    boolean resumed;
    @Override
    protected void onResume() {
        super.onResume();
        this.resumed=false;
           }


    /**
     * Decodes one full-size wallpaper off the UI thread and hands it to the preview on the UI
     * thread.
     */
    class WallpaperLoadTask extends AsyncTask<Integer, Integer, Bitmap> {
        BitmapFactory.Options bitmapOptions;

        WallpaperLoadTask() {
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = false;
            // Full 32-bit colour without dithering at decode time; dithering is turned on at draw
            // time in showBitmap.
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancel() {
            // requestCancelDecode makes a running BitmapFactory decode stop early, and
            // super.cancel(true) also interrupts the worker thread.
            bitmapOptions.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return decodeBitmap(params);
        }

        /**
         * Returns null when the task was cancelled before starting or the decode ran out of
         * memory; showBitmap ignores null.
         */
        protected Bitmap decodeBitmap(Integer... params) {
            if (isCancelled()) {
                return null;
            }

            try {
                return BitmapFactory.decodeResource(getResources(),
                        wallpaperIds.get(params[0]), bitmapOptions);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            showBitmap(b);
        }

        protected void showBitmap(Bitmap b) {
            if (b == null) {
                return;
            }

            // Either flag means the result is stale, so the new bitmap is recycled instead of
            // shown.
            if (!isCancelled() && !bitmapOptions.mCancel) {
                if (currentBitmap != null) {
                    // Frees the previously shown bitmap's pixels before the new one takes its
                    // place.
                    currentBitmap.recycle();
                }

                preview.setImageBitmap(b);
                currentBitmap = b;

                Drawable drawable = preview.getDrawable();
                // Filtering smooths the bitmap when the view scales it.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                preview.postInvalidate();
                // Clears the field so later selections or onDestroy do not try to cancel a
                // finished task.
                loadTask = null;
            } else {
                b.recycle();
            }
        }
    }

    /**
     * Feeds the gallery one ImageView per thumbnail id; item and id are simply the position.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        ThumbnailAdapter(SetWallpaper context) {
            inflater = context.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return thumbnailIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            viewCounter=viewCounter+1;
            // With cInADInterval 5, the fifth getView call tries an interstitial and the count
            // starts over; with 0 the counter, already at least 1, never matches, so no ad is
            // tried.
            if (viewCounter==prefs.getLong("cInADInterval", 0)){
                showInterstitial();
                viewCounter=0;
            }

            ImageView picture;

            // Reuses the recycled view when the gallery passes one; otherwise inflates a new
            // ImageView.
            if (convertView == null) {
                picture = (ImageView) inflater.inflate(
                        R.layout.fitwallpaper, parent, false);
            }
            else {
                picture = (ImageView) convertView;
            }

            int resId = thumbnailIds.get(position);
            picture.setImageResource(resId);
            Drawable thumbnail = picture.getDrawable();
            if (thumbnail != null) {
                thumbnail.setDither(true);
            } else {
                // A missing drawable is only logged; the view is still returned, without an image.
                Log.e("Paperless System", String.format(
                        "Error decoding thumbnail resId=%d for wallpaper #%d",
                        resId, position));
            }

            return picture;
        }
    }

    /**
     * Static setters let code outside an instance replace the preview bitmap or the running task.
     */
    static void setCurrentBitmap(SetWallpaper wallpaperChooser, Bitmap b) {
        wallpaperChooser.currentBitmap = b;
    }

    static void setLoadTask(SetWallpaper wallpaperChooser, WallpaperLoadTask task) {
        wallpaperChooser.loadTask = task;
    }








    /**
     * Copies the wallpaper at a position into Download/<app_name>/image<N>.jpg, where N is
     * position plus 1, so position 0 becomes image1.jpg; it returns true only if the copy
     * finishes.
     */
    private boolean saveWallpaper(int position){

        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(
                wallpaperIds.get(position)));
        String NomeFoto = "image" + (position + 1);
        // The public Downloads directory on shared storage.
        String externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        String ExternalStorageDirectoryPath = externalStorageDirectory + "/" + this.getString(R.string.app_name);

        String targetPath = ExternalStorageDirectoryPath + "/" + NomeFoto + ".jpg";


        // Save image to file
        ensureDirectory(ExternalStorageDirectoryPath);

        File file = new File(targetPath);

        // The bytes copied come from the drawable named image<N>, looked up by name, not from the
        // wallpaperIds entry; a lookup that returns 0 makes openRawResource throw
        // Resources.NotFoundException, which is not caught here.
        int identifier = getResources().
                getIdentifier(NomeFoto, "drawable", getPackageName());

        InputStream inputStream = getResources().openRawResource(identifier);

        try {
            copyStreamToFile(inputStream, file);
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Creates parent folders and the file, overwrites any old contents, and copies the stream in
     * 1024-byte chunks; the input stream is closed even when writing fails, and only a finished
     * copy reaches the media scan.
     */
    public  void copyStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        outputFile.getParentFile().mkdirs();
        outputFile.createNewFile();
        try (FileOutputStream outputStream = new FileOutputStream(outputFile, false)) {
            byte[] buffer = new byte[1024];

            int length = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } finally {
            inputStream.close();
        }
        registerImageInMediaStore(outputFile);

    }

    /**
     * Asks the media scanner to index the file as image/jpeg so gallery apps can list it; no
     * completion callback is used.
     */
    private void registerImageInMediaStore(File file) {
        // MediaStore refuses a path written into its _data column; the media scanner registers
        // the file at its own path instead.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    /** Confirm or built the folder where the image is */

    public static boolean ensureDirectory(String path)
    {
        // Returns true if the folder already exists or mkdirs creates it, and false, with a log
        // line, when creation fails.
        File dir = new File(path);
        if(!dir.exists())
        {
            if(!dir.mkdirs())
            {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
    /**
     * Reports true only for ConnectionResult.SUCCESS; any other status, such as services missing
     * or needing an update, gives false.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

}
