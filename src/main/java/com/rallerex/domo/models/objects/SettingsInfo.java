package com.rallerex.domo.models.objects;

/**
 * The app settings read from the "Settings" preferences; sound "1" picks the bundled
 * notification sound.
 */
public class SettingsInfo {

    private final String sound_setting;

    public SettingsInfo(String sound_setting) {
        this.sound_setting = sound_setting;
    }

    public String getSoundSetting() {
        return this.sound_setting;
    }
}
