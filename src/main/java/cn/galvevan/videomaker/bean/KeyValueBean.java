package cn.galvevan.videomaker.bean;

/**
 * One request parameter of a signed call; parameters sort by key before the signature is built.
 */
public class KeyValueBean implements Comparable<KeyValueBean> {

    private String key;
    private String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(KeyValueBean o) {
        return key.compareTo(o.key);
    }
}
