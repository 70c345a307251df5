package cn.galvevan.videomaker.view;

/**
 * Content that can play, like an animated sticker: start, pause, stop, and whether it plays.
 */
public interface TickerAnimated {
    void start();

    void pause();

    void stop();

    boolean isRunning();
}
