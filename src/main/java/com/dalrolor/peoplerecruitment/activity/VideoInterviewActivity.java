/*
 * Runs a one-to-one TRTC video interview call for either the caller or the invitee, chosen by
 * comparing selfId with requestUserId from the launching Intent. checkData fills the ringing
 * screen, creates the TRTC room and its listener, registers a local broadcast receiver, loops a
 * ringtone and, for the caller, starts a 30-second no-answer timer. Answering goes through
 * openVideo, which starts both video streams and a per-second call clock. Ending or switching to
 * voice stores a numeric videoState that sendCustomMessage sends to the other party over TIM,
 * while that party's changes arrive as "videoInterview" broadcasts; onDestroy releases everything.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.dalrolor.peoplerecruitment.AppData;
import com.dalrolor.peoplerecruitment.R;
import com.dalrolor.peoplerecruitment.bean.TimCustomMessageBean;
import com.dalrolor.peoplerecruitment.uitls.LogUtils;
import com.dalrolor.peoplerecruitment.uitls.StringUtils;
import com.dalrolor.peoplerecruitment.uitls.SystemUtils;
import com.dalrolor.peoplerecruitment.view.roundedimageview.RoundedImageView;

import io.flutter.plugins.TIMFlutterPlugins;

public class VideoInterviewActivity extends AppCompatActivity {

    //region 控件
    @BindView(R.id.roundedImageView)
    RoundedImageView roundedImageView;          //头像
    @BindView(R.id.tvName)
    TextView tvName;                            //姓名
    @BindView(R.id.tvNotify)
    TextView tvNotify;                          //通知文字

    @BindView(R.id.llName)
    LinearLayout llName;                        //人员信息：内容
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;                     //公司名

    @BindView(R.id.llVoiceInterview)
    LinearLayout llVoiceInterview;              //转语音面试
    @BindView(R.id.tvVoiceInterview)
    TextView tvVoiceInterview;                  //转语音面试

    @BindView(R.id.tvVoice)
    TextView tvVoice;                           //声音
    @BindView(R.id.tvVideoNo)
    TextView tvVideoNo;                         //挂断
    @BindView(R.id.tvVideoYes)
    TextView tvVideoYes;                        //接听
    @BindView(R.id.tvTime)
    TextView tvTime;                            //时间
    @BindView(R.id.tvLoudspeaker)
    TextView tvLoudspeaker;                     //扬声器

    /**
     * TRTC draws the local camera preview here and the peer's stream into videoViewOpposite;
     * openVideo shows both views and closeVideo hides them again.
     */
    @BindView(R.id.videoViewSelf)
    TXCloudVideoView videoViewSelf;             //视频-自己

    @BindView(R.id.videoViewOpposite)
    TXCloudVideoView videoViewOpposite;         //视频-对方

    /**
     * The two cover views are shown only during a live call by openVideo, which also hides
     * viewVideoOpenWait, the cover the invitee sees while ringing.
     */
    @BindView(R.id.viewVideoOpen1)
    View viewVideoOpen1;                        //封面-上

    @BindView(R.id.viewVideoOpen2)
    View viewVideoOpen2;                        //封面-下

    @BindView(R.id.viewVideoOpenWait)
    View viewVideoOpenWait;                     //封面-等待
    //endregion

    //region 其他
    private boolean mediaPlayerCompletion = true;       //mediaPlayer是否播放完成
    /**
     * Flipped by the tvVoice button; true means the remote party's audio is currently unmuted, so
     * the next tap calls closeVoice.
     */
    boolean voiceOpen = true;                           //声音是否打开
    /**
     * Starts false to match openVideo, which routes audio to the earpiece through
     * closeLoudspeaker; the next tvLoudspeaker tap therefore switches to the speaker.
     */
    boolean loudspeakerOpen = false;                    //扬声器是否打开

    /**
     * Seeded from the Intent's "duration" extra, increased by one on each timeRunnable run and
     * sent as the call length by sendCustomMessage.
     */
    int duration;                                       //通话时长
    /**
     * Set only by openVideo and never cleared, so it records that the call was answered; it stops
     * the ringtone from looping, keeps the caller's video-available callback from reopening video
     * and makes a hang-up send state 5 instead of 1 or 2.
     */
    boolean isVideoYes = false;                         //是否打开了视频

    /**
     * Decided once in checkData; it selects which user id is the remote peer for rendering, muting
     * and message delivery everywhere below.
     */
    boolean isSelfRequestVideo;                         //是否是自己主动发起的视频通话
    private int sdkAppId;                               //appId
    private String selfId;                              //自己id
    private String selfSig;                             //token
    /**
     * Read as an int from the Intent but compared and sent as its decimal string in mReceiver and
     * sendCustomMessage.
     */
    int roomId;                                         //房间id
    //endregion

    //region TIM IM信息

    int videoState;                                     //视频通话状态
    //请求方
    String requestUserId;
    String requestUserName;
    String requestUserCompanyName;
    String requestUserAvatar;
    String requestGender;
    String requestJobName;
    //被邀请方
    String invitedUserId;
    String invitedUserName;
    String invitedUserAvatar;
    String invitedGender;
    String invitedJobName;
    //endregion

    //使用TRTC
    private TRTCCloud mTRTCCloud;

    /**
     * Registered in initBroadcastReceiver and needed again in onDestroy to unregister mReceiver.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Used only to post and remove timeRunnable; handleMessage adds nothing. The no-argument
     * constructor binds it to the looper of the thread creating the activity, the main thread, so
     * the clock updates tvTime safely from its callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //region 广播监听视频通话状态变化
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Ignores intents lacking any of the four extras, then acts only when room, caller and
        // invitee all match this call, so a broadcast about another call leaves this screen alone.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                showLog("intent:", "null");
                return;
            }

            String videoStateReceiver = intent.getStringExtra("videoState");
            String roomIdReceiver = intent.getStringExtra("roomId");
            String requestUserIdReceiver = intent.getStringExtra("requestUserId");
            String invitedUserIdReceiver = intent.getStringExtra("invitedUserId");
            if (StringUtils.stringIsNull(videoStateReceiver) || StringUtils.stringIsNull(roomIdReceiver) ||
                    StringUtils.stringIsNull(requestUserIdReceiver) || StringUtils.stringIsNull(invitedUserIdReceiver)) {
                showLog("intent:", "value:null");
                return;
            }

            showLog("videoStateReceiver:", videoStateReceiver);
            showLog("roomIdReceiver:", roomIdReceiver);
            showLog("requestUserIdReceiver:", requestUserIdReceiver);
            showLog("invitedUserIdReceiver:", invitedUserIdReceiver);
            // roomId is compared as text, so a roomId of 1234 matches only the extra "1234"; an
            // extra such as "01234" would not match.
            if (roomIdReceiver.equals(String.valueOf(roomId)) && requestUserIdReceiver.equals(requestUserId) && invitedUserIdReceiver.equals(invitedUserId)) {
                // States 1, 2, 3 and 5 are the ones this class sets when the caller hangs up
                // before an answer, the invitee hangs up before answering, the 30-second timer
                // runs out, or either side hangs up after answering; any of them closes the
                // screen. State 7 only reverts to the audio layout, passing false so no message is
                // sent back.
                if ("1".equals(videoStateReceiver) || "2".equals(videoStateReceiver) || "3".equals(videoStateReceiver) || "5".equals(videoStateReceiver)) {
                    finish();
                } else if ("7".equals(videoStateReceiver)) {
                    closeVideo(false);
                }
            }
        }
    };
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppData.isVideoOpen stays 1 for the life of this screen; onDestroy sets it back to 0.
        AppData.isVideoOpen = 1;
        QMUIStatusBarHelper.translucent(VideoInterviewActivity.this);
        QMUIStatusBarHelper.setStatusBarLightMode(VideoInterviewActivity.this);
        setContentView(R.layout.activity_video_interview);
        ButterKnife.bind(VideoInterviewActivity.this);
        // checkData must follow ButterKnife.bind because it writes to the bound views.
        checkData();
    }

    /**
     * Increments duration before formatting, so when openVideo posts it with duration 0 the clock
     * shows 00:01 at once; it then reschedules itself every 1000 ms. Below 60 s it shows 00:ss,
     * below an hour mm:ss and below a day hh:mm:ss, for example 75 gives 01:15 and 3725 gives
     * 01:02:05.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            duration = duration + 1;
            if (duration < 10) {
                tvTime.setText("00:0" + duration);
            } else if (duration < 60) {
                tvTime.setText("00:" + duration);
            } else if (duration < 3600) {
                int showMinute = duration / 60;
                int showSecond = duration % 60;
                String showMinuteString;
                String showSecondString;
                if (showMinute < 10) {
                    showMinuteString = "0" + showMinute;
                } else {
                    showMinuteString = String.valueOf(showMinute);
                }
                if (showSecond < 10) {
                    showSecondString = "0" + showSecond;
                } else {
                    showSecondString = String.valueOf(showSecond);
                }
                tvTime.setText(showMinuteString + ":" + showSecondString);
            } else if (duration < 86400) {
                // Parts come from division: for 3725, 3725 / 3600 = 1 hour, (3725 - 3600) / 60 = 2
                // minutes and 3725 % 60 = 5 seconds.
                int showHour = duration / 3600;
                int showMinute = (duration - showHour * 3600) / 60;
                int showSecond = duration % 60;
                String showHourString;
                String showMinuteString;
                String showSecondString;
                if (showHour < 10) {
                    showHourString = "0" + showHour;
                } else {
                    showHourString = String.valueOf(showHour);
                }
                if (showMinute < 10) {
                    showMinuteString = "0" + showMinute;
                } else {
                    showMinuteString = String.valueOf(showMinute);
                }
                if (showSecond < 10) {
                    showSecondString = "0" + showSecond;
                } else {
                    showSecondString = String.valueOf(showSecond);
                }
                tvTime.setText(showHourString + ":" + showMinuteString + ":" + showSecondString);
            } else {
                // At 86400 seconds the clock stops rescheduling and sends the current videoState,
                // which is 4 while video is live; sendCustomMessage does not finish on 4, so the
                // screen stays open.
                Toast.makeText(VideoInterviewActivity.this, "超时", Toast.LENGTH_SHORT).show();
                sendCustomMessage();
                return;
            }
            mHandler.postDelayed(timeRunnable, 1000);
        }
    };

    /**
     * Missing int extras default to 0, so a launch without "roomId" or "duration" uses room 0 and
     * starts the clock from zero.
     */
    private void checkData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        sdkAppId = intent.getIntExtra("sdkAppId", 0);
        selfId = intent.getStringExtra("selfId");
        selfSig = intent.getStringExtra("selfSig");
        duration = intent.getIntExtra("duration", 0);
        videoState = intent.getIntExtra("videoState", 0);
        roomId = intent.getIntExtra("roomId", 0);

        requestUserId = intent.getStringExtra("requestUserId");
        requestUserName = intent.getStringExtra("requestUserName");
        requestUserCompanyName = intent.getStringExtra("requestUserCompanyName");
        requestUserAvatar = intent.getStringExtra("requestUserAvatar");
        requestGender = intent.getStringExtra("requestGender");

        invitedUserId = intent.getStringExtra("invitedUserId");
        invitedUserName = intent.getStringExtra("invitedUserName");
        invitedUserAvatar = intent.getStringExtra("invitedUserAvatar");
        invitedGender = intent.getStringExtra("invitedGender");

        // Equal ids mean this device placed the call: it shows the invitee's details with only a
        // hang-up button. Otherwise it shows the caller's name and company with answer and hang-up
        // buttons over the waiting cover.
        if (selfId.equals(requestUserId)) {
            isSelfRequestVideo = true;
        } else {
            isSelfRequestVideo = false;
        }

        if (isSelfRequestVideo) {
            tvName.setText(invitedUserName);
            tvNotify.setText("等待对方接听");
            // Missing or "1" gender falls back to the male placeholder, anything else to the
            // female one.
            Glide.with(this).load(invitedUserAvatar).apply(new RequestOptions().error(StringUtils.stringIsNull(invitedGender) || "1".equals(invitedGender) ? R.mipmap.head_boy : R.mipmap.head_girl).centerCrop()).into(roundedImageView);
            tvCompanyName.setVisibility(View.GONE);
            tvVoice.setVisibility(View.GONE);
            tvVideoNo.setVisibility(View.VISIBLE);
            tvVideoYes.setVisibility(View.GONE);
            tvLoudspeaker.setVisibility(View.GONE);
            tvVoiceInterview.setVisibility(View.GONE);
            viewVideoOpen1.setVisibility(View.GONE);
            viewVideoOpen2.setVisibility(View.GONE);
            viewVideoOpenWait.setVisibility(View.GONE);
            llVoiceInterview.setVisibility(View.GONE);
        } else {
            tvCompanyName.setText(requestUserCompanyName);
            tvName.setText(requestUserName);
            tvNotify.setText("邀请您视频面试");
            Glide.with(this).load(requestUserAvatar).apply(new RequestOptions().error(StringUtils.stringIsNull(requestGender) || "1".equals(requestGender) ? R.mipmap.head_boy : R.mipmap.head_girl).centerCrop()).into(roundedImageView);
            tvCompanyName.setVisibility(View.VISIBLE);
            tvVoice.setVisibility(View.GONE);
            tvVideoNo.setVisibility(View.VISIBLE);
            tvVideoYes.setVisibility(View.VISIBLE);
            tvLoudspeaker.setVisibility(View.GONE);
            tvVoiceInterview.setVisibility(View.GONE);
            viewVideoOpen1.setVisibility(View.GONE);
            viewVideoOpen2.setVisibility(View.GONE);
            viewVideoOpenWait.setVisibility(View.VISIBLE);
            llVoiceInterview.setVisibility(View.GONE);
        }

        // initRoom must come first because it creates mTRTCCloud, which initListener and later
        // calls use, and for the caller it already enters the room. initMediaPlayer must precede
        // mediaStartPlay, which skips playback while mediaPlayer is null.
        initRoom();
        initListener();
        initBroadcastReceiver();
        initMediaPlayer();
        mediaStartPlay();
        if (isSelfRequestVideo) {
            // Only the caller waits with the 30-second no-answer timer; the invitee has no timeout
            // here.
            requestTimer.start();
        }
    }

    /**
     * Of the overridden callbacks only onUserVideoAvailable changes the call; the rest just log
     * through showLog.
     */
    private void initListener() {
        //region TRTC事件监听
        mTRTCCloud.setListener(new TRTCCloudListener() {

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                showLog("onUserVideoAvailable:", "userId:" + userId + " -> available:" + available);
                // Only the caller opens video on this event, once, when the callee's video appears
                // after it answers. The invitee opens video from its answer button instead.
                if (isSelfRequestVideo && available && !isVideoYes) {
                    openVideo();
                }
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                showLog("onEnterRoom:", "");
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                showLog("onExitRoom:", "");
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                showLog("onRemoteUserEnterRoom:", "userId:" + userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                showLog("onRemoteUserLeaveRoom:", "userId:" + userId);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                showLog("onError:", "errCode:" + errCode + " -> errMsg:" + errMsg);
            }

        });

        //endregion
    }

    /**
     * Fetches the process-wide shared TRTC instance, which exitRoom later destroys. Beauty and
     * encoder settings are applied before any room entry: 640x360 portrait at 15 fps and 550 kbps.
     * Audio starts routed to the speaker, and only the caller enters the room at this point.
     */
    private void initRoom() {
        //获取TRTC实例
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());

        TXBeautyManager manager = mTRTCCloud.getBeautyManager();
        manager.setBeautyStyle(1);
        manager.setBeautyLevel(5);
        manager.setWhitenessLevel(4);

        //设置视频编码器相关参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;              //640*360
        encParam.videoFps = 15;                                                             //15FPS
        encParam.videoBitrate = 550;                                                        //550kbps
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;    //竖屏分辨率
        mTRTCCloud.setVideoEncoderParam(encParam);

        //停止所有音效
        mTRTCCloud.stopAllAudioEffects();

        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);

        if (isSelfRequestVideo) {
            enterRoom();
        }
    }

    /**
     * Joins roomId as an anchor in the video-call scene using selfId and selfSig; initRoom calls
     * it for the caller and openVideo for the invitee.
     */
    private void enterRoom() {
        //构建TRTCCloudDef.TRTCParams，获取进房相关参数信息
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = selfId;
        trtcParams.roomId = roomId;
        trtcParams.userSig = selfSig;
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * Listens only for the "videoInterview" action through LocalBroadcastManager, so only senders
     * inside this app process reach mReceiver.
     */
    private void initBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("videoInterview");
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Switches to the live-call layout. Reached from the invitee's answer button or the caller's
     * remote-video callback; the invitee joins the room here because initRoom skipped it. It stops
     * the ringtone, starts preview and microphone, renders the peer, cancels the caller's timer
     * and starts the clock.
     */
    private void openVideo() {
        if (!isSelfRequestVideo) {
            enterRoom();
        }

        isVideoYes = true;

        // State 4 marks a live call; a hang-up from here sends 5 because isVideoYes is now true.
        videoState = 4;
        roundedImageView.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvNotify.setVisibility(View.GONE);
        llVoiceInterview.setVisibility(View.VISIBLE);
        tvVoiceInterview.setVisibility(View.VISIBLE);
        tvVoice.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvVideoYes.setVisibility(View.GONE);
        tvLoudspeaker.setVisibility(View.VISIBLE);
        viewVideoOpen1.setVisibility(View.VISIBLE);
        viewVideoOpen2.setVisibility(View.VISIBLE);
        viewVideoOpenWait.setVisibility(View.GONE);
        videoViewSelf.setVisibility(View.VISIBLE);
        videoViewOpposite.setVisibility(View.VISIBLE);
        // isVideoYes is already true, so even if the completion listener fires later it will not
        // restart the ringtone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Also sets the tvLoudspeaker icon to off, matching loudspeakerOpen's initial false.
        closeLoudspeaker();

        mTRTCCloud.startLocalPreview(true, videoViewSelf);
        mTRTCCloud.startLocalAudio();
        if (isSelfRequestVideo) {
            mTRTCCloud.startRemoteView(invitedUserId, videoViewOpposite);
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        } else {
            mTRTCCloud.startRemoteView(requestUserId, videoViewOpposite);
        }
        // post runs timeRunnable immediately; it then reschedules itself each second until it
        // reaches a day or onDestroy removes it.
        mHandler.post(timeRunnable);
    }

    /**
     * Drops to an audio-only layout: stores state 7, hides both video views, shows the avatar and
     * stops local preview and the peer's remote view while the clock keeps running. The
     * voice-interview button passes true to notify the peer; the broadcast path passes false
     * because the change came from outside.
     */
    private void closeVideo(boolean isSendCustomMessage) {
        videoState = 7;
        videoViewSelf.setVisibility(View.GONE);
        videoViewOpposite.setVisibility(View.GONE);
        roundedImageView.setVisibility(View.VISIBLE);
        tvCompanyName.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvNotify.setVisibility(View.VISIBLE);
        llVoiceInterview.setVisibility(View.GONE);
        tvVoiceInterview.setVisibility(View.GONE);
        mTRTCCloud.stopLocalPreview();
        if (isSelfRequestVideo) {
            mTRTCCloud.stopRemoteView(invitedUserId);
        } else {
            mTRTCCloud.stopRemoteView(requestUserId);
        }
        if (isSendCustomMessage) {
            sendCustomMessage();
        }
    }

    /**
     * Unmutes the peer chosen by role and swaps the tvVoice top icon; setBounds is needed because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without bounds.
     */
    private void openVoice() {
        if (isSelfRequestVideo) {
            mTRTCCloud.muteRemoteAudio(invitedUserId, false);
        } else {
            mTRTCCloud.muteRemoteAudio(requestUserId, false);
        }
        Drawable drawable = ContextCompat.getDrawable(VideoInterviewActivity.this, R.mipmap.voice_yes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tvVoice.setCompoundDrawables(null, drawable, null, null);//画在上边
        }
    }

    /**
     * Mirror of openVoice: mutes only playback of the remote peer, while the local microphone
     * keeps sending.
     */
    private void closeVoice() {
        if (isSelfRequestVideo) {
            mTRTCCloud.muteRemoteAudio(invitedUserId, true);
        } else {
            mTRTCCloud.muteRemoteAudio(requestUserId, true);
        }
        Drawable drawable = ContextCompat.getDrawable(VideoInterviewActivity.this, R.mipmap.voice_no);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tvVoice.setCompoundDrawables(null, drawable, null, null);//画在上边
        }
    }

    /**
     * Routes playback to the speaker and shows the on icon; tvLoudspeaker is only visible after
     * openVideo.
     */
    private void openLoudspeaker() {
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        Drawable drawable = ContextCompat.getDrawable(VideoInterviewActivity.this, R.mipmap.loudspeaker_yes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tvLoudspeaker.setCompoundDrawables(null, drawable, null, null);//画在上边
        }
    }

    /**
     * Routes playback to the earpiece; openVideo also calls it, so a live call always starts on
     * the earpiece.
     */
    private void closeLoudspeaker() {
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        Drawable drawable = ContextCompat.getDrawable(VideoInterviewActivity.this, R.mipmap.loudspeaker_no);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            tvLoudspeaker.setCompoundDrawables(null, drawable, null, null);//画在上边
        }
    }

    private void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    /**
     * Called from onDestroy. Stops microphone and preview before leaving the room and clears the
     * listener so no callback reaches this finishing activity; destroySharedInstance runs even
     * when mTRTCCloud was already null.
     */
    private void exitRoom() {
        showLog("exitRoom", "");
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    /**
     * Builds a "videoCall" payload with the current duration, videoState, room and both parties'
     * ids, names and avatars, turns it into JSON with Gson and sends it through the TIM Flutter
     * plugin to the peer. Success and error are handled alike: the plugin is asked to refresh
     * messages and the screen finishes only for states 1, 2, 3 and 5, so states 4 and 7 keep it
     * open.
     */
    private void sendCustomMessage() {
        //region 发送视频通话状态自定义消息
        TimCustomMessageBean timCustomMessageBean = new TimCustomMessageBean();
        timCustomMessageBean.setAction("videoCall");

        TimCustomMessageBean.TimCustomMessageVideoBean timCustomMessageVideoBean = new TimCustomMessageBean.TimCustomMessageVideoBean();
        timCustomMessageVideoBean.setDuration(duration);
        timCustomMessageVideoBean.setVideoState(videoState);
        // roomId travels as a string, the same form mReceiver compares against.
        timCustomMessageVideoBean.setRoomId(String.valueOf(roomId));

        timCustomMessageVideoBean.setRequestUserId(requestUserId);
        timCustomMessageVideoBean.setRequestUserName(requestUserName);
        timCustomMessageVideoBean.setRequestUserCompanyName(requestUserCompanyName);
        timCustomMessageVideoBean.setRequestUserAvatar(requestUserAvatar);

        timCustomMessageVideoBean.setInvitedUserId(invitedUserId);
        timCustomMessageVideoBean.setInvitedUserName(invitedUserName);
        timCustomMessageVideoBean.setInvitedUserAvatar(invitedUserAvatar);

        // Gender type and job name are sent as fixed values here.
        timCustomMessageVideoBean.setGenderType("1");
        timCustomMessageVideoBean.setRequestJobName("");

        timCustomMessageBean.setVideoCallData(timCustomMessageVideoBean);

        Gson gson = new Gson();
        String json = gson.toJson(timCustomMessageBean);
        showLog("发送自定义消息:json:", json);

        String uId;
        // The recipient is the peer: the invitee when this device placed the call, otherwise the
        // caller.
        if (isSelfRequestVideo) {
            uId = invitedUserId;
        } else {
            uId = requestUserId;
        }
        TIMFlutterPlugins.getInstance().sendMessageCustom(uId, json, new TIMFlutterPlugins.OnSendMsg() {
            @Override
            public void onSuccess() {
                TIMFlutterPlugins.getInstance().callbackSuccess("视频通话结束刷新消息");
                if (videoState == 1 || videoState == 2 || videoState == 3 || videoState == 5) {
                    finish();
                }
            }

            @Override
            public void onError() {
                TIMFlutterPlugins.getInstance().callbackSuccess("视频通话结束刷新消息");
                if (videoState == 1 || videoState == 2 || videoState == 3 || videoState == 5) {
                    finish();
                }
            }
        });

        //endregion
    }

    /**
     * Tears down timer and clock first so neither fires during cleanup, then the ringtone player,
     * the receiver and the AppData flag, and last the TRTC room before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(timeRunnable);
        }
        // The ringtone is stopped if still playing, and the player released either way.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (broadcastManager != null && mReceiver != null) {
            broadcastManager.unregisterReceiver(mReceiver);
        }
        //视频通话-关闭
        AppData.isVideoOpen = 0;
        exitRoom();
        super.onDestroy();
    }

    /**
     * Back never finishes the screen directly: it sends the current videoState and consumes the
     * key, so the screen closes only when that state is 1, 2, 3 or 5. Other keys fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    sendCustomMessage();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One ButterKnife handler for all five buttons, dispatched by view id.
     */
    @OnClick({R.id.tvLoudspeaker, R.id.tvVoice, R.id.tvVideoNo, R.id.tvVideoYes, R.id.tvVoiceInterview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvVoice:
                //声音
                if (voiceOpen) {//关闭
                    closeVoice();
                } else {//打开
                    openVoice();
                }
                // The flag flips after the call, so it records the state just applied.
                voiceOpen = !voiceOpen;
                break;
            case R.id.tvVideoNo:
                //挂断
                if (isSelfRequestVideo) {
                    if (isVideoYes) {
                        videoState = 5;
                    } else {
                        videoState = 1;
                    }
                } else {
                    if (isVideoYes) {
                        videoState = 5;
                    } else {
                        videoState = 2;
                    }
                }
                sendCustomMessage();
                break;
            case R.id.tvVideoYes:
                //接听
                openVideo();
                break;
            case R.id.tvLoudspeaker:
                //扬声器
                if (loudspeakerOpen) {//关闭
                    closeLoudspeaker();
                } else {//打开
                    openLoudspeaker();
                }
                loudspeakerOpen = !loudspeakerOpen;
                break;
            case R.id.tvVoiceInterview:
                //转语音面试
                closeVideo(true);
                break;
            default:
                break;
        }
    }

    //region requestTimer
    private CountDownTimer requestTimer = new CountDownTimer(30 * 1000, 1000) {
        // Counts down 30 seconds in 1-second ticks that do nothing; started only for the caller in
        // checkData and cancelled by openVideo and onDestroy.
        @Override
        public void onTick(long millisUntilFinished) {
            //暂不处理...
        }

        @Override
        public void onFinish() {//倒计时等待结束，无人接听
            requestTimer.cancel();
            // State 3 marks an unanswered call; sendCustomMessage finishes on it, so the screen
            // closes after sending.
            videoState = 3;
            sendCustomMessage();
        }
    };
    //endregion

    //region 进入页面后播放铃声，接收方同时震动
    private MediaPlayer mediaPlayer;

    /**
     * Starts playback only after the previous play completed, using mediaPlayerCompletion so a
     * track in progress is not restarted. The invitee also gets a vibration each time the ringtone
     * restarts, since the completion listener calls back into this method.
     */
    private void mediaStartPlay() {
        if (mediaPlayer != null && mediaPlayerCompletion) {
            mediaPlayerCompletion = false;
            mediaPlayer.start();
        }
        if (!isSelfRequestVideo) {
            SystemUtils.vibrator(VideoInterviewActivity.this, 1000, 200);
        }
    }

    /**
     * Creates the player from R.raw.video; its completion listener marks playback done and
     * restarts it until the call is answered, which makes the ringtone loop.
     */
    private void initMediaPlayer() {
        mediaPlayer = MediaPlayer.create(this, R.raw.video);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayerCompletion = true;
                if (!isVideoYes) {
                    mediaStartPlay();
                }
            }
        });
    }
    //endregion

    private static void showLog(String text, String content) {
        // All log lines go through LogUtils.e under this class's tag, with the label and value
        // joined directly.
        LogUtils.e("VideoInterviewActivity:", text + content);
    }

}
