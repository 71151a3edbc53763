/*
 * Runs a background thread that repaints the canvas about every 100 ms while another thread does
 * slow work, and draws a progress indicator from a step counter. start resets the counter and
 * launches run. advanceFrame raises the counter only while the loop runs. stop clears running and
 * blocks until the thread ends, and by then run has set the counter to its limit and requested one
 * last repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameLoop extends Widget implements Runnable {

    private BaseCanvas owner;
    private int frameLimit;
    private int frameIndex;
    private int frameDelayMs;
    /**
     * Written by the caller in start and stop and read by the loop thread, so it is volatile.
     */
    private volatile boolean running;
    private Thread thread;
    private LoadingIndicator painter;

    public FrameLoop(BaseCanvas canvas, int limit, LoadingIndicator painter) {
        super(canvas, limit);
        owner = canvas;
        frameLimit = limit;
        frameIndex = 0;
        frameDelayMs = 100;
        running = false;
        this.painter = painter;
    }

    public final void start() {
        try {
            frameIndex = 0;
            running = true;
            thread = new Thread(this);
            thread.start();
        } catch (Exception ex) {
        }
    }

    public final void stop() {
        running = false;
        while ( thread.isAlive()) {
            BaseCanvas.sleep(10L);
        }
    }

    public final void run() {
        while (running) {
            waitFrame();
        }

        // Setting the count to the limit before the final refresh makes the last requested frame
        // show completion.
        frameIndex = frameLimit;
        waitFrame();
    }

    private void waitFrame() {
        long timeStart = System.currentTimeMillis();
        BaseCanvas.refresh();

        // Sleeps only what is left of the 100 ms frame: a refresh taking 30 ms leaves a 70 ms
        // sleep, and one taking 100 ms or more returns with no sleep.
        long timeRemaining = frameDelayMs - (System.currentTimeMillis() - timeStart);

        if (timeRemaining <= 0L) {
            return;
        }

        try {
            Thread.sleep(timeRemaining);
        } catch (Exception ex) {
        }
    }

    public final void drawFrame(Graphics g) {
        if (painter != null) {
            painter.drawProgress(g, frameLimit, frameIndex);
        }
    }

    public final void advanceFrame() {
        if (!running) {
            return;
        }

        // Keeps frameIndex at most frameLimit: with a limit of 125, the 126th call after start
        // leaves it at 125.
        frameIndex++;
        if (frameIndex > frameLimit) {
            frameIndex = frameLimit;
        }
    }
}
