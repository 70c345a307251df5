/*
 * Carries the dubbing settings for text: the speaker name and voice, speed as text and as a
 * number, background music name and path, the edited text and an output path. The current speaker
 * voice, speed value and text each have a separate saved copy, so settings can be compared with
 * the ones last saved. Setting a current value never changes its saved copy, which changes only
 * through its own setter.
 */
package cn.galvevan.videomaker.bean;

public class WordTransInfo {
    /**
     * Saved counterpart of mSpeedValue.
     */
    private float mSaveSpeedValue; // 保存时配音的语速
    private String mPeopleName;
    /**
     * Independent of mSpeedValue; neither is derived from the other.
     */
    private String mSpeed;
    private float mSpeedValue;
    /**
     * Starts non-null, unlike the other strings, so getPeopleVoice returns a value before any set.
     */
    private String mPeopleVoice = "";
    /**
     * Saved counterpart of mPeopleVoice.
     */
    private String mSavePeopleVoice;
    private String mBackgroundName;
    private String mBackgroundMusic;
    /**
     * Saved counterpart of mEditTextString.
     */
    private String mSaveString;
    private String mEditTextString;
    private String mSavePath;

    public String getEditTextString() {
        return mEditTextString;
    }

    public void setEditTextString(String mEditTextString) {
        this.mEditTextString = mEditTextString;
    }

    public void setSaveString(String mSaveString) {
        this.mSaveString = mSaveString;
    }

    public String getSavePeopleVoice() {
        return mSavePeopleVoice;
    }

    public void setSavePeopleVoice(String mSavePeopleVoice) {
        this.mSavePeopleVoice = mSavePeopleVoice;
    }

    public float getSaveSpeedValue() {
        return mSaveSpeedValue;
    }

    public void setSaveSpeedValue(float mSaveSpeedValue) {
        this.mSaveSpeedValue = mSaveSpeedValue;
    }

    public String getPeopleVoice() {
        return mPeopleVoice;
    }

    public void setPeopleVoice(String mPeopleVoice) {
        this.mPeopleVoice = mPeopleVoice;
    }

    public float getSpeedValue() {
        return mSpeedValue;
    }

    public void setSpeedValue(float mSpeedValue) {
        this.mSpeedValue = mSpeedValue;
    }

    public String getSaveString() {
        return mSaveString;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public String getBackgroundName() {
        return mBackgroundName;
    }

    public void setBackgroundName(String mBackgroundName) {
        this.mBackgroundName = mBackgroundName;
    }

    public String getBackgroundMusic() {
        return mBackgroundMusic;
    }

    public void setBackgroundMusic(String mBackgroundMusic) {
        this.mBackgroundMusic = mBackgroundMusic;
    }


    public String getSpeed() {
        return mSpeed;
    }

    public void setSpeed(String mSpeed) {
        this.mSpeed = mSpeed;
    }


    public String getPeopleName() {
        return mPeopleName;
    }

    public void setPeopleName(String mPeopleName) {
        this.mPeopleName = mPeopleName;
    }
}
