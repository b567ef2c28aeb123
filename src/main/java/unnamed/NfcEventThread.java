/*
 * Runs a loop on its own thread that waits on the controller's queue until that queue holds
 * something and the controller's last target is a non-null tag different from the one reported
 * last time. It then calls the listener's onTargetDetected, so each new target object is reported
 * once, and it relies on something calling notify on that same queue to wake it.
 */
package unnamed;

public final class NfcEventThread implements Runnable {

	
	private NfcReader controller;
	private boolean running;
         private Thread thread;

	public NfcEventThread(NfcReader controller) {
		
		this.controller = controller;
		running = false;
	}

	/**
	 * Starts this thread.
	 */
	public final void start() {
		// Calling start twice on one object always throws: the thread field is never cleared, even
		// after run ends.
		if (running || thread != null) {
			throw new IllegalStateException(
					"NfcEventThread cannot be called while it is still running");
		}
		
                thread= new Thread(this);
                thread.start();
                
	}

	public final void run() {
		
		NfcTag lastNotifiedTarget = null;
		running = true;
		while (running) {
			// check for events
			synchronized (controller.queue) {
				// Targets are compared by reference. The reported target starts as null, so the
				// first non-null target always passes this check.
				while (controller.queue.getSize() == 0
						|| controller.lastTarget == null
						|| controller.lastTarget == lastNotifiedTarget) {
					try {
						// wait for a new event
						controller.queue.wait();
					} catch (InterruptedException ie) {

						ie.printStackTrace();
					}
				}
			}
			lastNotifiedTarget = controller.lastTarget;
			if (controller.listener != null)
				controller.listener.onTargetDetected();
		}
		running = false;
	}

}
