/*
 * Shows a play button and seek bar for one voice answer, playing audio only from a copy of the
 * file kept under the app's external cache. setSource either downloads a remote URL with a
 * progress spinner or, when the cached copy already exists, points filePath at it and wires the
 * play icon. The first tap creates and prepares a MediaPlayer, and play() pauses any other playing
 * entry in OneQuestion.voicePlayers, the map keyed by answer id. While playing, progressUpdater
 * reschedules startProgressUpdates every 10 ms. That loop stops on completion, on a new play(), or
 * when the view is detached.
 */
package com.garvero.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.main.question.activities.OneQuestion;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import app.ui.LogUtil;
import app.model.Answer;
import util.AppUtils;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;

/**
 * question must be assigned before setSource or the first tap, since both read its duration,
 * answer id and doctor.
 */
public class VoicePlayer extends LinearLayout {
    public View rootView;
    public Answer question;
    public IconicsImageView iconView;
    /**
     * Built once per class load from G.context; the gray icons are used when the answer has a
     * doctor, the white ones otherwise.
     */
    public static IconicsDrawable playIconWhite = new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_play_circle1).color(new IconicsColorInt(0xFFFFFFFF)).size(new IconicsSizeDp(35));
    public static IconicsDrawable playIconGray = new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_play_circle1).color(new IconicsColorInt(0xFF6E5694)).size(new IconicsSizeDp(35));
    public static IconicsDrawable pauseIconWhite = new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_pause_circle1).color(new IconicsColorInt(0xFFFFFFFF)).size(new IconicsSizeDp(35));
    public static IconicsDrawable pauseIconGray = new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_pause_circle1).color(new IconicsColorInt(0xFF6E5694)).size(new IconicsSizeDp(35));
    public SeekBar seekBar;
    public TextView timeText;
    public MediaPlayer mediaPlayer = null;
    /**
     * Mirrored into this answer's entry in OneQuestion.voicePlayers on every change, because
     * play() reads the map entries, not this field directly, to find players to pause.
     */
    public Boolean isPlaying = false;
    public TextView labelText;
    public ProgressFileView progressView;
    /**
     * Uses the looper of the thread that builds the view, so progressUpdater runs on that thread.
     */
    private Handler handler = new Handler();

    public VoicePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Assigned only once the cached file exists; the tap handler passes it to
     * MediaPlayer.setDataSource.
     */
    public String filePath;

    // Moves a downloaded file to the cache location mirroring its URL path
    public static void moveToCache(String url, File source) {
        // Computes the same target as getCachePath, so after the move isCached(url) returns true
        // for this URL.
        File cacheDir = G.context.getExternalCacheDir();
        String canonicalName = url.replace("http://", "");
        canonicalName = canonicalName.replace("https://", "");
        // The URL must contain a '/', otherwise lastIndexOf returns -1 and substring throws.
        String relativePath = canonicalName.substring(0, canonicalName.lastIndexOf("/"));
        String absoluteDownloadPath = cacheDir + "/download/" + relativePath;
        new File(absoluteDownloadPath).mkdirs();
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        File target = new File(absoluteDownloadPath + fileName);
        source.renameTo(target);
    }

    private void initViews(Context context) {
        rootView = LinearLayout.inflate(context, R.layout.voice_player, this);
        seekBar = rootView.findViewById(R.id.seekBar);
        progressView = rootView.findViewById(R.id.fileView);
        iconView = rootView.findViewById(R.id.playIcon);
        timeText = rootView.findViewById(R.id.timeText);
        timeText.setTypeface(G.fontSans);
        labelText = rootView.findViewById(R.id.labelText);
        labelText.setTypeface(G.fontSans);
        // Matches the spinner to the 35 dp play icons, converted to pixels.
        progressView.spinnerSize = AppUtils.dpToPixels(context, 35.0F);
    }

    private void showLocalAudio(String pathOrUrl) {
        progressView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        // Called when a download completes; the play listener is wired only if the moved file is
        // now found in the cache.
        if (isCached(pathOrUrl)) {
            filePath = getCachePath(pathOrUrl);
            setupPlayClickListener();
        }
    }

    private void setupPlayClickListener() {
        iconView.setOnClickListener(new OnClickListener() {

            // Resets state and icon when the track ends and stops the progress loop, so the seek
            // bar stops at the last position it read.
            private void onPlaybackComplete(MediaPlayer mp) {
                isPlaying = false;
                LogUtil.logInfo("VoicePlayer", "answer.getId(): " + question.getAnswerId());

                OneQuestion.voicePlayers.get(question.getAnswerId()).isPlaying = isPlaying;
                handler.removeCallbacks(progressUpdater);
                if(question.getDoctor() != null)
                iconView.setIcon(playIconGray);
                else iconView.setIcon(playIconWhite);

            }

            @Override
            public void onClick(View view) {
                // The player is created and prepared lazily on the first tap and then reused for
                // later taps.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        // On failure the half-built player is released and cleared, so the next
                        // tap tries to prepare again.
                        Log.e("Voice_Recording", "prepare() failed");
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }

                    // A zero duration means none is stored yet; saving it on the Answer lets
                    // setSource show it later without preparing a player.
                    if (question.getVoiceDuration() == 0) {
                        question.setVoiceDuration(mediaPlayer.getDuration());
                        setDuration(mediaPlayer.getDuration());
                    }

                    // This starts with the first player, because the update loop then
                    // reschedules itself. play() restarts it after completion.
                    startProgressUpdates();
                }
                // Set again on each tap, replacing the previous listener on the same player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {onPlaybackComplete(mediaPlayer);}
                });

                // Publishes the player in the shared map so that another view's play() can pause
                // it through pause().
                OneQuestion.voicePlayers.get(question.getAnswerId()).mediaPlayer = mediaPlayer;

                // Toggles: a tap starts a paused or fresh player and pauses one that is playing.
                if (!isPlaying) {
                    play();

                } else {
                   pause();
                }
            }
        });
    }

    private void play() {
        // Pause any other player that is currently playing
        for (Map.Entry<Integer,VoicePlayer> entry : OneQuestion.voicePlayers.entrySet())
            if (OneQuestion.voicePlayers.get(entry.getKey()).isPlaying && entry.getKey().intValue() != question.getAnswerId()){
                // Each other answer whose map entry says it is playing is paused first, so at most
                // this one keeps playing.
                OneQuestion.voicePlayers.get(entry.getKey()).pause();
            }
        isPlaying = true;

        OneQuestion.voicePlayers.get(question.getAnswerId()).isPlaying = isPlaying;
        mediaPlayer.start();
        // Removing pending callbacks before restarting keeps a single update chain; otherwise each
        // play() would add another 10 ms loop.
        handler.removeCallbacks(progressUpdater);
        startProgressUpdates();

        if(question.getDoctor() != null)
            iconView.setIcon(pauseIconGray);
        else iconView.setIcon(pauseIconWhite);
    }

    /**
     * Calls getCachePath, so checking also creates the cache directories.
     */
    public boolean isCached(String pathOrUrl) {
        String cachePath = getCachePath(pathOrUrl);
        File file = new File(cachePath);
        if (file.exists()) return true;
        else return false;
    }

    public String getCachePath(String url) {
        File cacheDir = G.context.getExternalCacheDir();
        String canonicalName = url.replace("http://", "");
        canonicalName = canonicalName.replace("https://", "");
        String relativePath = canonicalName.substring(0, canonicalName.lastIndexOf("/"));
        String absoluteDownloadPath = cacheDir + "/download/" + relativePath;
        new File(absoluteDownloadPath).mkdirs();
        // fileName keeps its leading '/', which joins it to the directory path.
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        return absoluteDownloadPath + fileName;
    }

    public void setSource(String pathOrUrl) {
        // Remote and not yet cached: the spinner replaces the play icon until the download
        // completes.
        if (pathOrUrl.startsWith("http") && !isCached(pathOrUrl)) {
            progressView.setVisibility(VISIBLE);
            Uri uri = Uri.parse(pathOrUrl);
            progressView.setFileUri(uri);
            progressView.startSpinner();
            iconView.setVisibility(GONE);
            FileDownloader downloader = new FileDownloader(getContext());
            downloader.setProgressListener(progress -> setDownloadProgress(progress));
            downloader.setCompleteListener(() -> showLocalAudio(pathOrUrl));
            downloader.download(pathOrUrl);
        } else {
            // A non-URL path goes through the same cache mapping, so it plays only if a copy
            // exists under the cache mirror of that path.
            if (isCached(pathOrUrl)) {
                progressView.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                filePath = getCachePath(pathOrUrl);
                setupPlayClickListener();
            }

        }

        // Shows the stored duration as soon as it is known, before any playback.
        if (question.getVoiceDuration() != 0) setDuration(question.getVoiceDuration());

    }

    /**
     * Runs once per tick: progressUpdater calls updateProgressTick, which calls this method again
     * after 10 ms, and each call reinstalls the seek bar listener.
     */
    public void startProgressUpdates() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        handler.postDelayed(progressUpdater, 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; setProgress from the update loop also calls
                // this listener, with fromUser false, which just refreshes the time text.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    seekBar.setProgress(progress);
                }
                // The time text shows the current position, using the same h:mm:ss split as
                // setDuration.
                DecimalFormat formatter = new DecimalFormat("00");
                int time = progress / 1000;
                int hours = time / 3600;
                int minutes = (time - hours * 3600) / 60;
                int seconds = time - hours * 3600 - minutes * 60;
                if (hours != 0)
                    timeText.setText(formatter.format(hours) + ":" + formatter.format(minutes) + ":" + formatter.format(seconds));
                else
                    timeText.setText(formatter.format(minutes) + ":" + formatter.format(seconds));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Requires mediaPlayer to be non-null, so it may only be called after the first tap has
     * prepared a player.
     */
    public void pause() {
        isPlaying = false;

        OneQuestion.voicePlayers.get(question.getAnswerId()).isPlaying = isPlaying;
        mediaPlayer.pause();
        if(question.getDoctor() != null)
        iconView.setIcon(playIconGray);
        else iconView.setIcon(playIconWhite );
        // Redraws the answer list after the icon change; this also runs when play() pauses another
        // answer.
        OneQuestion.answerAdapter.notifyDataSetChanged();

    }

    /**
     * Pauses and rewinds to the start. The player is kept, since the progress loop keeps reading
     * it.
     */
    public void stop() {
        pause();
        mediaPlayer.seekTo(0);
    }

    /**
     * Example: 3725000 ms is 3725 s, so hours = 1, minutes = 125 / 60 = 2 and seconds = 5, shown
     * as "01:02:05"; 75000 ms gives "01:15".
     */
    public void setDuration(int duration) {
        seekBar.setMax(duration);
        DecimalFormat formatter = new DecimalFormat("00");
        int time = duration / 1000;
        int hours = time / 3600;
        int minutes = (time - hours * 3600) / 60;
        int seconds = time - hours * 3600 - minutes * 60;
        if (hours != 0)
            timeText.setText(formatter.format(hours) + ":" + formatter.format(minutes) + ":" + formatter.format(seconds));
        else
            timeText.setText(formatter.format(minutes) + ":" + formatter.format(seconds));
    }

    /**
     * Target of progressUpdater; each run continues the loop by calling startProgressUpdates.
     */
    private void updateProgressTick() {
        startProgressUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update loop so that the handler does not keep running ticks for a view that is
        // no longer on screen.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Lambda field shared by postDelayed and removeCallbacks; removal works only because both
     * receive this same instance.
     */
    Runnable progressUpdater = () -> updateProgressTick();

    /**
     * Download progress callback; forwards the value to the spinner view.
     */
    private void setDownloadProgress(int value) {
        progressView.setProgress(value);
    }
}
