/*
 * Full-screen player: a VideoView built in code gets a media controller anchored to it, and then
 * it plays the URI from the "videoUrl" extra.
 */
package ro.lorrerio.hotnewsro;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video at the "videoUrl" extra, with media controls.
 */
public class VideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        MediaController controls = new MediaController(this);
        controls.setAnchorView(video);
        video.setMediaController(controls);
        // A playback error shows a toast and closes the screen; returning true marks the error as
        // handled.
        video.setOnErrorListener((player, what, extra) -> {
            Toast.makeText(this, R.string.noplay, Toast.LENGTH_LONG).show();
            finish();
            return true;
        });
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        video.start();
    }
}
