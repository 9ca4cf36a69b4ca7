/*
 * Shows a closing intro screen in which both the done button and the return area finish this
 * activity and restart IntroMain with no transition animation. Each onCreate styles the title and
 * the button, then calls G.syncProfile and StartupTasks.run.
 */
package com.garvero.intro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import startup.StartupTasks;

@SuppressLint("NewApi")
public class IntroOne extends BaseActivity {

    public TextView titleText;

    /**
     * Finishing before starting IntroMain keeps this screen off the back stack.
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void returnToIntroMain(View view){
        finish();
        startActivity(new Intent(this,IntroMain.class));
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_one);
        Button doneButton = (Button) findViewById(R.id.activity_main_one_done_button);
        doneButton.setTypeface(G.fontSans, Typeface.BOLD);
        // MULTIPLY tints the button's background drawable with the dark primary colour and keeps
        // its shape and shading.
        doneButton.getBackground().setColorFilter(getResources().getColor(R.color.zoop_primary_dark),
                PorterDuff.Mode.MULTIPLY);
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.activity_main_one_return_layout);
        View.OnClickListener returnListener = (v)-> returnToIntroMain(v);
        returnLayout.setOnClickListener(returnListener);
        doneButton.setOnClickListener(returnListener);
        titleText = (TextView) findViewById(R.id.activity_main_one_tittle_text);
        titleText.setTypeface(G.fontSansUltraLight, Typeface.BOLD);

        G.syncProfile();
        StartupTasks.run();


    }
}
