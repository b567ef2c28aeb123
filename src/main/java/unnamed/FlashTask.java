package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Periodically turns on the device lights using the {@link DeviceControl}
 * class of the Nokia UI API.
 *
 */
public final class FlashTask extends TimerTask {

    /** Whether the short period is used. */
    private boolean fastMode = false;

    /** The period of light switching. */
    private int period = 5000;

    /** Timer with which this TimerTask is associated. */
    private Timer timer = null;

    /** The level of flash brightness to maintain. */
    private int brightness = 50;

    /**
     * Constructor intializes member variables.
     */
    public FlashTask(Display display) {
        // Platform support for NfcReader selects the shorter 800 ms period instead of the default
        // 5000 ms.
        fastMode = NfcReader.isPlatformSupported();
        if (fastMode) {
            period = 800;
        }
    }

    /**
     * Schedules this task on a new timer. Calls made after the first
     * one do nothing.
     */
    public final void start() {
        // A Timer cannot be scheduled twice with the same TimerTask, so later calls are ignored
        // instead of throwing.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(this, 0, period);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
        // Re-applies the lights each period at the stored brightness of 50.
        DeviceControl.setLights(0, brightness);
    }
}
