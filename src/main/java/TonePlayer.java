/**
 * choiceTactic calls playSound on every selection move, so the method must stay callable.
 */
class TonePlayer
{
    /**
     * Sound output is not implemented; calls have no effect.
     */
    public static void playSound(int state, Object instance)
    {
    }
}
