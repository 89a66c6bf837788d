package game.render;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one looping MIDI track through MMAPI. Nothing plays while soundLevel is 0. The player is
 * only started when it is not already started, so calling pause() and resume() every frame
 * changes nothing while the music plays.
 */
public class MusicPlayer {

	/** 0 (no sound) to 4; applyVolume applies it. */
	public int soundLevel = 2;

	/** The level the sound screen shows, set from soundLevel by applyVolume. */
	public int volume = 2;

	/** Path of the track playing, or null when none is loaded. */
	public String loadedTrack;

	private Player player;
	private InputStream stream;
	private VolumeControl volumeControl;

	/**
	 * Replaces the current track with the MIDI resource at path, looping. At soundLevel 0 the old
	 * track is stopped and nothing is loaded. loadedTrack stays null when the track cannot play.
	 */
	public void load(String path) {
		stop();
		if (soundLevel <= 0) {
			return;
		}
		try {
			stream = getClass().getResourceAsStream(path);
			if (stream == null) {
				return;
			}
			player = Manager.createPlayer(stream, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			applyVolume();
			player.start();
			loadedTrack = path;
		} catch (Exception ex) {
			stop();
		}
	}

	/** Ends the current track; load starts a new one. */
	public void stop() {
		if (player != null) {
			try {
				if (player.getState() == Player.STARTED) {
					player.stop();
				}
			} catch (Exception ex) {
			}
			try {
				player.close();
			} catch (Exception ex) {
			}
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception ex) {
			}
		}
		player = null;
		stream = null;
		volumeControl = null;
		loadedTrack = null;
	}

	/** Holds the track where it is while the canvas is hidden; resume goes on from there. */
	public void silence() {
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
			} catch (Exception ex) {
			}
		}
	}

	/** Holds a playing track only when the sound has been turned off; otherwise does nothing. */
	public void pause() {
		if (soundLevel <= 0) {
			silence();
		}
	}

	/** Starts the loaded track again only when it is held and the sound is on. */
	public void resume() {
		if (player != null && soundLevel > 0 && player.getState() != Player.STARTED) {
			try {
				player.start();
			} catch (Exception ex) {
			}
		}
	}

	/** Frees the player before the MIDlet ends. */
	public void release() {
		stop();
	}

	/**
	 * Sets volume from soundLevel and the player's level to 25 per step. Level 0 stops the
	 * track. A missing or inactive VolumeControl is ignored.
	 */
	public void applyVolume() {
		volume = soundLevel;
		if (soundLevel <= 0) {
			if (player != null) {
				stop();
			}
			return;
		}
		if (volumeControl != null) {
			try {
				volumeControl.setLevel(soundLevel * 25);
			} catch (Exception ex) {
			}
		}
	}
}
