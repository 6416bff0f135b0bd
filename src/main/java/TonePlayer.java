import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Plays the game's sounds as short tones: state 0 a kick, 1 a menu or selection move and 2 the
 * referee's whistle.
 */
class TonePlayer
{
    /** MIDI note and length in ms for each state; the whistle is the longest. */
    private static final int[] NOTE = {60, 76, 88};
    private static final int[] DURATION = {60, 40, 400};

    /**
     * The instance is not used. On a device without sound the MediaException is ignored.
     */
    public static void playSound(int state, Object instance)
    {
        try
        {
            Manager.playTone(NOTE[state], DURATION[state], 80);
        }
        catch( MediaException e ){}
    }
}
