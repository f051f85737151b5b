/*
 * Shows a dialog-like screen that either asks the user to rate the app or promotes the publisher's
 * apps, and may show an interstitial ad when the user leaves it. onCreate reads the ad settings
 * and the usage counters from one preferences file, chooses the prompt, may force it by hiding the
 * "no" button, and preloads an ad through AdManager when the settings allow. The "yes" button
 * opens the Play Store rating page, the publisher page or AppListActivity. The "no" button shows
 * the preloaded ad only within the stored caps. Counters are written back to preferences, and the
 * local fields mirror them for this screen's later checks.
 */
package com.prinerex.Macro.Wallpaper.bestmacrowallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class dia_congo extends Activity {
    AdConfig config;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Button yesButton, noButton;
    /**
     * Local copies of counters kept in preferences; the listeners read some of them from these
     * fields and others straight from prefs.
     */
    long adShownCount=0,adShownCount2=0,totalAdShownCount=0,totalAdShownCount2=0,setCount=0,saveCount=0,totalSetCount=0,totalSaveCount=0,openCount=0,ratingCount=0,countForceShown=0;
    boolean rateShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config=new AdConfig();
        // The preferences file is named by the app_versionCode string resource; any key that is
        // absent yields null for strings and 0 for longs.
        prefs=this.getSharedPreferences(getString(R.string.app_versionCode),MODE_PRIVATE);
        config.adType=prefs.getString("cAdType",null);
        config.adKey=prefs.getString("cAdKey",null);
        config.percentDevice=prefs.getLong("cPercentDevice",0);
        config.maxInADAllowed=prefs.getLong("cMaxInADAllowed",0);
        config.inADInterval=prefs.getLong("cInADInterval",0);
        config.maxInADAllowed2=prefs.getLong("cMaxInADAllowed2",0);
        config.applyForceAfter=prefs.getLong("cApplyForceAfter",0);
        config.rateOrAd=prefs.getString("cRATEORAD",null);
        config.otherAppControl=prefs.getString("cOtherAppControl",null);
        config.publisherName=prefs.getString("cPublisherName",null);

        adShownCount=prefs.getLong("adshowncount",0);
        adShownCount2=prefs.getLong("adshowncount2",0);
        totalAdShownCount=prefs.getLong("Totaladshowncount",0);
        totalAdShownCount2=prefs.getLong("Totaladshowncount2",0);
        setCount=prefs.getLong("setCount",0);
        saveCount=prefs.getLong("saveCount",0);
        totalSetCount=prefs.getLong("TotalsetCount",0);
        totalSaveCount=prefs.getLong("TotalsaveCount",0);
        openCount=prefs.getLong("openCount",0);
        ratingCount=prefs.getLong("ratingCount",0);
        countForceShown=prefs.getLong("countForceShown",0);
        setContentView(R.layout.dia_congra);

        yesButton =findViewById(R.id.btn_dia_yes);
        noButton =findViewById(R.id.btn_dia_no);

        yesButton.setOnClickListener(new RateClickListener(this));
        noButton.setOnClickListener(new AdClickListener(this));

        ImageView img = findViewById(R.id.rate_5star_img);
        Button closeButton=findViewById(R.id.buttonCloseSmall);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseClickListener(this));
        // The rating prompt appears only when no interstitial has been counted, the user has never
        // rated, and the forced prompt has run fewer than 3 times; for example, adShownCount2 = 1
        // shows the publisher-apps image instead.
        if((adShownCount+adShownCount2)==0 && ratingCount<1 && countForceShown<3){
            rateShown=true;
            img.setImageResource(R.drawable.common_img_5star);
            // force the rating prompt: hide "no" and center the "yes" button
            if( ((config.maxInADAllowed==0 || config.adKey.equals( "")) && setCount>config.applyForceAfter && config.rateOrAd.equals("RATE") ) || (totalSetCount+totalSaveCount)>10 && (setCount+saveCount)>1) {
                // Because && binds tighter than ||, the second clause forces the prompt on its
                // own; for example, totalSetCount + totalSaveCount = 11 with setCount + saveCount
                // = 2 forces it whatever rateOrAd holds.
                noButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) yesButton.getLayoutParams();
                // Passing 0 removes the right-align rule, so the centering rule alone places the
                // button.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                yesButton.setLayoutParams(params);
                closeButton.setVisibility(View.VISIBLE);
                editor=prefs.edit();
                // The stored count is incremented, and so is the local field, so the ad check
                // below sees countForceShown > 0 and preloads an ad for this screen.
                editor.putLong("countForceShown",(prefs.getLong("countForceShown",0)+1));
                editor.apply();
                countForceShown++;
            }
        }else{
            img.setImageResource(R.drawable.common_img_publisher_apps);
        }

        TextView textView = findViewById(R.id.rate_5star_dialog_body);
        textView.setText(prefs.getString("congraMessage",null));
        // An ad is preloaded only with a non-empty key and a nonzero second cap, and then only
        // when the "AD" fallback applies, the first cap is positive, or the prompt was forced;
        // this is the same gate AdClickListener uses, minus its per-day and rating limits.
        if(!config.adKey.equals("") && config.maxInADAllowed2!=0 && ((config.maxInADAllowed==0 && setCount>config.applyForceAfter && config.rateOrAd.equals("AD") ) || config.maxInADAllowed>0|| countForceShown>0)){
            AdManager.setAdType(config.adType);
            AdManager.loadAd(config.adKey,this);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ad, if any, when the screen goes away.
        AdManager.destroy();
        super.onDestroy();
    }

    class RateClickListener implements  View.OnClickListener{
        final  dia_congo activity;

        RateClickListener(dia_congo activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The choice made in onCreate, before a forced prompt raised countForceShown, so the
            // button acts on what the dialog shows.
            if(rateShown){
                // Opens the store page of this app's own package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try{
                    activity.startActivity(intent);
                    // The rating is counted only if startActivity did not throw; once ratingCount
                    // is at least 1, the rating prompt and the "no" button's ad are both skipped.
                    editor=activity.prefs.edit();
                    editor.putLong("ratingCount",prefs.getLong("ratingCount",0)+1);
                    editor.apply();
                    ratingCount++;
                }catch(ActivityNotFoundException ex){
                    activity.finish();
                }
            }else if(((setCount+saveCount)%2==0 && config.otherAppControl.toLowerCase().equals("both")) || (config.otherAppControl.toLowerCase().equals("publisher"))){
                // Reached when otherAppControl is "publisher", or when it is "both" and setCount +
                // saveCount is even; for example, "both" with a sum of 3 goes to AppListActivity
                // instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + prefs.getString("cPublisherName",null)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(intent);
                }catch(ActivityNotFoundException ex){
                    activity.finish();
                }
            }else {
                activity.startActivity(new Intent(activity, AppListActivity.class));
            }
            // The dialog closes after every branch, including after the in-app list is started.
            activity.finish();
        }
    }
    class AdClickListener implements  View.OnClickListener {
        final dia_congo activity;

        AdClickListener(dia_congo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Values are read fresh from prefs. The ad is allowed only below the second cap, when
            // the same gate as in onCreate holds, with fewer than 3 clicks today and no rating;
            // for example, cMaxInADAllowed2 = 2 with adshowncount2 = 2 just closes.
            if (prefs.getLong("cMaxInADAllowed2",0) > prefs.getLong("adshowncount2",0) && ((config.maxInADAllowed==0 && setCount>config.applyForceAfter && config.rateOrAd.equals("AD") ) || prefs.getLong("cMaxInADAllowed",0)>0 || countForceShown>0) && (AdManager.getTodayAdCount(activity) < 3) && (prefs.getLong("ratingCount",0) < 1)) {
                // If the ad has not finished loading, nothing is shown and no counter changes.
                if (AdManager.isLoaded() && (AdManager.getTodayAdCount(activity) < 3)) {
                    AdManager.showAd();
                    editor = activity.prefs.edit();
                    // The per-install and total counters both go up once the show call is made.
                    editor.putLong("adshowncount2", prefs.getLong("adshowncount2", 0) + 1);
                    editor.putLong("Totaladshowncount2", prefs.getLong("Totaladshowncount2", 0) + 1);
                    editor.apply();
                    adShownCount2++;
                    totalAdShownCount2++;
                }
            }
            // The dialog closes whether or not an ad was shown.
            activity.finish();
        }
    }
    class CloseClickListener implements  View.OnClickListener {
        final dia_congo activity;

        CloseClickListener(dia_congo activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This close button is visible only on the forced rating prompt, and it just closes
            // the dialog.
            activity.finish();
        }
    }
}
