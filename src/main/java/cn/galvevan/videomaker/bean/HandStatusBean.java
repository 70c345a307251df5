package cn.galvevan.videomaker.bean;

/**
 * Conversion task state; step becomes "finish" when the result is ready.
 */
public class HandStatusBean {

    public String step;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
