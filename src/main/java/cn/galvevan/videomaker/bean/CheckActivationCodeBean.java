package cn.galvevan.videomaker.bean;

/**
 * Activation-code answer: name of the membership granted.
 */
public class CheckActivationCodeBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
