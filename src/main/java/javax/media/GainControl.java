/*
 * Gain of a player's audio, as a mute flag, a dB value or a linear level, with listeners for
 * changes.
 */
package javax.media;

public interface GainControl extends Control {

    public void setMute(boolean mute);

    public boolean getMute();

    public float setDB(float gain);

    public float getDB();

    /**
     * The level is linear, 0.0 to 1.0.
     */
    public float setLevel(float level);

    public float getLevel();

    public void addGainChangeListener(GainChangeListener listener);

    public void removeGainChangeListener(GainChangeListener listener);
}
