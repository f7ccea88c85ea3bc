/*
 * Activity that only sets the seek interval setting layout as its content on creation; it
 * registers no listeners and returns no result to a caller.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easy.video.player.R;
import com.obralix.player.bean.VideoItem;

public class DeleteVideoDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_interval_setting);
        
        VideoItem v = new VideoItem();

        Intent intent = new Intent(this, DeleteVideoDialogActivity.class);
        
    }
}
