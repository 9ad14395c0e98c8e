package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves. Sound output is a device, so it
 * plays nothing: it tells its listener each new state (0 playing, 1 stopped).
 */
public class Sound {
	private SoundListener listener;

	/**
	 * Ignores data; Nokia's Sound loads it.
	 */
	public Sound(byte[] data, int type) {
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	public void play(int loops) {
		tell(0);
	}

	public void stop() {
		tell(1);
	}

	private void tell(int state) {
		if (listener != null) listener.soundStateChanged(this, state);
	}
}
