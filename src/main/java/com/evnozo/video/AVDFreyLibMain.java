package com.evnozo.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

public class AVDFreyLibMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);
        // find button
        Button full_screen = (Button)findViewById(ViewIds.fullscreen_button);
        // set listener
        full_screen.setOnClickListener(new FullscreenClickListener(this));

        Button part_screen = (Button)findViewById(ViewIds.partscreen_button);
        part_screen.setOnClickListener(new PartscreenClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.main, menu);
        return true;
    }
}
