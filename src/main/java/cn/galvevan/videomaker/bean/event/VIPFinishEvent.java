package cn.galvevan.videomaker.bean.event;

/**
 * The user became VIP (payment or activation code): VIP screens close, VIP gates reopen.
 */
public class VIPFinishEvent {
}
