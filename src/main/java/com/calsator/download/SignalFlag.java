package com.calsator.download;

public final class SignalFlag {

	private volatile boolean signaled = false;

	public synchronized void setSignaled(boolean signaled) {
		if (signaled) {
			this.signal();
		} else {
			this.reset();
		}
	}

	public synchronized void signal() {
		boolean oldState = this.signaled;
		this.signaled = true;
		if (!oldState) {
			this.notifyAll();
		}
	}

	public synchronized void reset() {
		this.signaled = false;
	}

	public synchronized void await() throws InterruptedException {
		while (!this.signaled) {
			this.wait();
		}
	}
}
