/*
 * Plays one YouTube video in a support player fragment. show puts the video id into the intent and
 * starts the activity with a scale-up animation from the given view. onCreate reads the id and,
 * when it is non-empty, initYouTubeVideo finds or adds the player fragment and initializes it with
 * the app's API key. The initialization callbacks either cue and play the video or show a recovery
 * dialog, whose result reruns initialization through onActivityResult.
 */
package com.ixberel.brandcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ixberel.brandcode.R;

public class WatchYouTubeActivity extends FragmentActivity implements
        YouTubePlayer.OnInitializedListener {
    public static final String VIDEO_ID = "videoid";
    /**
     * Request code passed to the recovery error dialog and checked in onActivityResult to retry
     * initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private String videoId;

    /**
     * Start the YouTube Screen
     *
     * @param activity  Host activity of the YouTube screen
     * @param fromView  View the scale-up animation starts from
     * @param videoId   Video ID
     */
    public static void show(Activity activity, View fromView, String videoId) {
        Intent i = new Intent(activity, WatchYouTubeActivity.class);
        i.putExtra(VIDEO_ID, videoId);
        // The animation starts at the view's top-left corner with its full measured width and
        // height, so the new screen appears to grow out of that view.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                fromView, 0, 0, fromView.getWidth(), fromView.getHeight());
        ActivityCompat.startActivity(activity, i, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read only from the intent extras, as filled in by show.
        videoId = getIntent().getExtras().getString(VIDEO_ID);

        setContentView(R.layout.activity_watch_youtube);


        if (!TextUtils.isEmpty(videoId)) {
            initYouTubeVideo();
        }
    }

    private void initYouTubeVideo(){
        // Reusing a fragment already in the container avoids adding a second player when the
        // activity is recreated.
        YouTubePlayerSupportFragment frag = (YouTubePlayerSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.container);

        if (frag == null) {
            frag = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, frag).commit();
        }
        frag.initialize(getString(R.string.google_api_key), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried after the recovery dialog whatever resultCode it returns.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            initYouTubeVideo();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        player.setShowFullscreenButton(false);

        // A restored player keeps its own state, so the video is cued and started only on a fresh
        // player.
        if (!wasRestored) {
            player.cueVideo(videoId);
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors get the library's own dialog; any other error shows its text in a
        // long toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String error = result.toString();
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }
}
