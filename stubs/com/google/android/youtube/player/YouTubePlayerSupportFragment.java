/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which needs
 * the YouTube app: a fragment whose player only shows the id of the video it was given.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private TextView screen;
    private String videoId;
    private boolean playing;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * This stub ignores the key and reports success at once with wasRestored false, while the
     * library initializes asynchronously and can report failure.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setGravity(Gravity.CENTER);
        show();
        return screen;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
        show();
    }

    @Override
    public void play() {
        playing = true;
        show();
    }

    private void show() {
        if (screen != null && videoId != null) {
            screen.setText("YouTube video " + videoId + (playing ? " (playing)" : ""));
        }
    }
}
