/*
 * Stand-in for DWMediaPlayer of the CC video SDK (com.bokecc.sdk.mobile.play), which no registry
 * serves. A MediaPlayer that, given a video id with setVideoPlayInfo, plays it from the video
 * service:
 *   http://video.courses.example/video/file?videoid=<id>&userid=<userId>&definition=<definition>
 * (the same address the Downloader fetches). The source (that address, or a local path given to
 * setDataSource) is remembered across reset(), so prepare/prepareAsync after a reset set it again.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {

    private static final String VIDEO_SERVICE = "http://video.courses.example/video/file";
    public static final int NORMAL_DEFINITION = 10;
    private static final int HIGH_DEFINITION = 20;

    private String videoId;
    private String userId;
    private String localPath;
    private int definition = NORMAL_DEFINITION;
    private boolean sourceSet;

    /** apiKey signed the requests of the real service; the stand-in service needs no key. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        this.videoId = videoId;
        this.userId = userId;
        this.localPath = null;
    }

    public void setDefaultDefinition(int definition) {
        this.definition = definition;
    }

    /** The definitions the video service offers (name to value), or null for a local file. */
    public Map<String, Integer> getDefinitions() {
        if (videoId == null) {
            return null;
        }
        Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
        definitions.put("清晰", NORMAL_DEFINITION);
        definitions.put("高清", HIGH_DEFINITION);
        return definitions;
    }

    /** Switches to another definition of the same video and prepares it (call after reset()). */
    public void setDefinition(Context context, int definition) throws IOException {
        this.definition = definition;
        sourceSet = false;
        setSource();
        super.prepareAsync();
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        localPath = path;
        videoId = null;
        sourceSet = true;
    }

    @Override
    public void reset() {
        super.reset();
        sourceSet = false;
    }

    @Override
    public void prepare() throws IOException {
        setSource();
        super.prepare();
    }

    @Override
    public void prepareAsync() {
        try {
            setSource();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.prepareAsync();
    }

    private void setSource() throws IOException {
        if (sourceSet) {
            return;
        }
        String source = localPath;
        if (videoId != null) {
            source = Uri.parse(VIDEO_SERVICE).buildUpon().appendQueryParameter("videoid", videoId)
                    .appendQueryParameter("userid", userId)
                    .appendQueryParameter("definition", String.valueOf(definition)).build().toString();
        }
        if (source != null) {
            super.setDataSource(source);
            sourceSet = true;
        }
    }
}
