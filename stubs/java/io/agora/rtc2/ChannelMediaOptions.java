// Plain stand-in for the Agora RTC engine's channel media options: what to publish and subscribe to on join.
package io.agora.rtc2;

public class ChannelMediaOptions {

    public Integer channelProfile;
    public Integer clientRoleType;
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
}
