/*
 * Stand-in for Tencent TRTC (camera, renderer and media cloud; a native library that cannot load on
 * the JVM): a plain stand-in that keeps what it was asked, so that the project's code runs.
 */
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the room parameters, preview and remote views it is given and calls the listener at once;
 * unlike TRTC, no media is captured or sent.
 */
public class TRTCCloud {
    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    public TRTCCloudDef.TRTCParams roomParams;
    public int audioRoute = -1;
    public boolean inRoom;
    public TXCloudVideoView localPreview;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public final Set<String> mutedUsers = new HashSet<>();

    public static TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void stopAllAudioEffects() {
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        inRoom = true;
        if (listener != null) {
            // Reports 0 synchronously, where TRTC reports entry later with a positive elapsed time
            // in milliseconds.
            listener.onEnterRoom(0);
        }
    }

    public void exitRoom() {
        inRoom = false;
        remoteViews.clear();
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localPreview = view;
    }

    public void stopLocalPreview() {
        localPreview = null;
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedUsers.add(userId);
        } else {
            mutedUsers.remove(userId);
        }
    }

    public void switchCamera() {
    }

    /** 远端：用户进房并打开了视频（启动示例的 remote-video） */
    public void remoteUserVideoAvailable(String userId) {
        if (listener != null) {
            listener.onRemoteUserEnterRoom(userId);
            listener.onUserVideoAvailable(userId, true);
        }
    }
}
