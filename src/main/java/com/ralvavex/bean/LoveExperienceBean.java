/*
 * Read-only pair of an avatar image and a voice file for one love-experience entry.
 */
package com.ralvavex.bean;

/**
 * 爱情体验的用户：头像与语音
 */
public class LoveExperienceBean {
    private String image;
    private String voiceFile;

    public LoveExperienceBean(String image, String voiceFile) {
        this.image = image;
        this.voiceFile = voiceFile;
    }

    public String getImage() {
        return image;
    }

    public String getVoiceFile() {
        return voiceFile;
    }
}
