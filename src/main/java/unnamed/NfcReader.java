package unnamed;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.TransactionListener;
import javax.microedition.contactless.ndef.NDEFMessage;

/**
 * Waits for and reads in NFC tags,
 * stores them in a queue until fetched by some other thread.
 */
public final class NfcReader implements TargetListener, TransactionListener {

    /**
     * Lazily created without locking, so getInstance is expected to be first called from a single
     * thread.
     */
    private static NfcReader instance = null;
    /**
     * Throws NullPointerException during class initialisation if the microedition.platform
     * property is absent.
     */
    private static final boolean nfcSupported =
            System.getProperty("microedition.platform").indexOf("6212") != -1 ||
            System.getProperty("microedition.platform").indexOf("6131") != -1;
    private boolean uidOnly;
    private boolean started;

    private NfcReader() {
    }

    public static NfcReader getInstance() {
        if (instance == null) {
            instance = new NfcReader();
        }
        return instance;
    }

    public static boolean isPlatformSupported() {
        return nfcSupported;
    }

    /** 
     * If set to true, this will bypass NDEF or any other tag format and simply return the UID,
     * allowing more hacky tags like stickers to be read reasonably
     */
    public final void enableUidMode(boolean enabled) {
        // Doesn't seem to make sense to disable this at any point, but who knows
        uidOnly = true;
    }

    private DiscoveryManager discoveryManager;

    /** Listener, or null */
    protected CardMedia listener;

    public final void setListener(CardMedia listener) {
        this.listener = listener;
    }

    /**
     * Pausing also clears pending tags and wakes any waiters.
     */
    public final synchronized void suspend() {
        synchronized(queue) {
            paused = true;
            wakeWaiters();
        }
    }
    
    /**
     * Waiters are woken before paused is cleared, and the queue is emptied here as well, so tags
     * seen before resume are dropped.
     */
    public final synchronized void resume() {
        synchronized(queue) {
            wakeWaiters();
            paused = false;
        }
    }
    
    public final void start() {
        queue.clear();
        // The reader is shared by every game screen, so it starts only once.
        if (started) {
            return;
        }
        started = true;
        eventThread.start();
        discoveryManager = DiscoveryManager.getInstance();

        // RFID and ISO14443 listeners are added only on the matched platforms; registration
        // failures are silently ignored, so start() never reports which listeners are active.
        if (nfcSupported) {
            registerRfidListener();
            registerNdefListener();
            registerIso14443Listener();
        } else {
            registerNdefListener();
        }
        registerTransactionListener();
    }

    private void registerRfidListener() {
        try {
            discoveryManager.addTargetListener(this, TargetType.RFID_TAG);
        } catch (Exception e) {
        }
    }

    private void registerNdefListener() {
        try {
            discoveryManager.addTargetListener(this, TargetType.NDEF_TAG);
        } catch (Exception e) {
        }
    }

    private void registerIso14443Listener() {
        try {
            discoveryManager.addTargetListener(this, TargetType.ISO14443_CARD);
        } catch (Exception e) {
        }
    }

    private void registerTransactionListener() {
        try {
            discoveryManager.addTransactionListener(this);
        } catch (ContactlessException e) {
            e.printStackTrace();
        }
    }

    /**
     * TransactionListener bits
     */
    public final void externalReaderDetected(byte status) {
    }

    /** Thread for event callbacks */
    protected NfcEventThread eventThread = new NfcEventThread(this);

    /** Most recently detected tag, or null */
    protected NfcTag lastTarget = null;

    /**
     * TargetListener implementation.
     */
    public final void targetDetected(final TargetProperties[] targets) {
        // Detections while paused are dropped rather than queued.
        if (paused) {
            return;
        }

        // Reject detections that come less than minDetectIntervalMs after the previous one.
        long detectedAt = System.currentTimeMillis();
        long delta = detectedAt - lastDetectMs;
        // The timestamp updates even when the detection is rejected, so steady detections closer
        // than the interval keep being rejected.
        lastDetectMs = detectedAt;
        if (delta < minDetectIntervalMs) {
            return;
        }

        TargetProperties target = null;
        NDEFMessage msg = null;
        boolean gotTag = false;
        // Stops at the first target that yields a UID or an NDEF message.
        for (int i = 0; i < targets.length && gotTag == false; i++) {
            target = targets[i];
            msg = null;
            if (uidOnly) {
                gotTag = (target != null && target.getUid() != null);
            } else {
                msg = SpriteButton.readNdef(target);
                gotTag = (msg != null);
            }
        }
        // A tag is queued even when no target yielded data, using the last target tried with a
        // null message; this is skipped only when the array is empty or its last entry is null.
        // Queued under the queue's lock, so no tag lands after suspend() has cleared the queue.
        synchronized (queue) {
            if (target != null && !paused) {
                lastTarget = new NfcTag(target, msg, detectedAt);
                queue.push(lastTarget);
            }
        }
    }


    /// Our little lock-and-queue system
    long lastDetectMs = 0;
    long minDetectIntervalMs = 20;
    boolean paused = false;
    protected ItemStack queue = new ItemStack(this);
    private boolean waiting = false;

    /** Clears the queue and wakes all threads waiting on it. */
    public final void wakeWaiters() {
        // Waiters that wake to an empty queue loop back into wait().
        synchronized(queue) {
            queue.clear();
            queue.notifyAll();
        }
    }

    /** Blocks until a tag is available in the queue and returns it. */
    public final NfcTag waitForTarget(int pollTime, int sleepTime) {
        waiting = false;
        NfcTag t = null;
        synchronized(queue) {
            // pollTime and sleepTime are not used; this waits indefinitely, with no timeout and
            // ignoring interrupts.
            while((t = queue.pop()) == null) {
                try { queue.wait(); } catch(InterruptedException e) {}
            }
        }
        return t;
    }
}
