/*
 * Shows a credits screen that slides in and scales out with custom animations, and opens one of
 * two web pages, whose URLs come from string resources, when a credits link is tapped.
 */
package com.norrivik.bandanegativaaa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class Credits extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate_right_left,R.anim.activity_close_scale);
        setContentView(R.layout.activity_credits);
    }

    /**
     * Shared click handler for the links. Only the view with id txt_no opens the app page; any
     * other view wired to this handler opens the company page. The URL goes to whatever app
     * handles ACTION_VIEW.
     */
    public void openWeb(View view) {
        Uri uri;
        if(view.getId() != R.id.txt_no){
         uri = Uri.parse(getResources().getString(R.string.facebook_company_page));
        }
        else{
         uri = Uri.parse(getResources().getString(R.string.facebook_app_page));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Applies the reverse pair of animations as this screen goes away.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate_left_right);

    }
}
