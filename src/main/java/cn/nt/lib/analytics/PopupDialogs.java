package cn.nt.lib.analytics;

import java.io.Serializable;

/**
 * Common part of every analytics server answer: code 1 is success, msg the server's message.
 */
public class PopupDialogs implements Serializable {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "code=" + code + ", msg=" + msg;
    }
}
