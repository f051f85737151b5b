/*
 * Shows two parallel string-array resources as a plain list, using names for display and package
 * ids for lookup. A tap opens a Play Store details link for the package at the tapped position. If
 * nothing on the device can handle that link, the list finishes.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The publisher's other apps, from the other_app_names and other_app_packages arrays. Choosing one
 * opens its store page.
 */
public class AppListActivity extends ListActivity {
    /**
     * Filled in onCreate and indexed by list position, so it must hold at least as many entries as
     * other_app_names, or a tap past its end throws.
     */
    String[] packageNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageNames = getResources().getStringArray(R.array.other_app_packages);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.other_app_names)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageNames[position]));
        // NO_HISTORY keeps the store screen off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a separate task each time.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Catching the failure stops a tap from crashing the app when no handler for the link
            // is installed.
            finish();
        }
    }
}
