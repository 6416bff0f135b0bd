import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.midp.media.audio.PCTone;

/**
 * Test helper: starts the real gameMidlet in MicroEmulator's Headless host, once for the suite,
 * presses keys on its canvas and reads and writes the game's private fields. The host's tone
 * device is replaced by one that records the last tone Manager.playTone was asked for.
 */
class Game
{
    static volatile double[] lastTone;

    static
    {
        try
        {
            Class.forName(Manager.class.getName(), true, Manager.class.getClassLoader());
            Field tone = Manager.class.getDeclaredField("pcTone");
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, tone);
            Object offset = unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, tone);
            unsafeClass.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset,
                new PCTone()
                {
                    public void play(double note, double duration, double volume)
                    {
                        lastTone = new double[]{note, duration};
                    }
                });
        }
        catch( Exception e )
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    static synchronized gameMidlet midlet() throws Exception
    {
        if( !(MIDletBridge.getCurrentMIDlet() instanceof gameMidlet) )
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "gameMidlet"});
        final MIDlet m = MIDletBridge.getCurrentMIDlet();
        waitFor(() -> Display.getDisplay(m).getCurrent() instanceof gameCanvas);
        return (gameMidlet) m;
    }

    static gameCanvas canvas() throws Exception
    {
        return (gameCanvas) Display.getDisplay(midlet()).getCurrent();
    }

    /**
     * The canvas on its start menu with its loop running; from any other screen the Exit command
     * leads back there.
     */
    static gameCanvas menu() throws Exception
    {
        final gameCanvas c = canvas();
        if( get(c, "_thread") == null ) c.start();
        waitFor(() -> state(c) != 0);
        if( state(c) != 1 ) exit(c);
        waitFor(() -> state(c) == 1);
        return c;
    }

    static void moveTo(gameCanvas c, int idx) throws Exception
    {
        while( (Integer) get(c, "menu_idx") != idx ) action(c, Canvas.RIGHT);
    }

    /** From the start menu, moves to entry idx and chooses it while the loop runs. */
    static void choose(gameCanvas c, int idx) throws Exception
    {
        moveTo(c, idx);
        action(c, Canvas.FIRE);
    }

    /** A friendly match, England against Denmark, up to the tactic screen. */
    static gameCanvas tacticScreen() throws Exception
    {
        final gameCanvas c = menu();
        choose(c, 0);
        waitFor(() -> state(c) == 2);
        action(c, Canvas.RIGHT);
        action(c, Canvas.FIRE);
        action(c, Canvas.LEFT);
        action(c, Canvas.FIRE);
        waitFor(() -> state(c) == 3);
        return c;
    }

    /** Presses the device key the host sends for a game action. */
    static void action(gameCanvas c, int gameAction) throws Exception
    {
        key(c, c.getKeyCode(gameAction));
    }

    /** Presses a key on the host's event thread, where paint runs too, and waits for it. */
    static void key(final gameCanvas c, final int keyCode) throws Exception
    {
        onEventThread(() -> c.keyPressed(keyCode));
    }

    /** Gives the Exit command, as the host does. */
    static void exit(final gameCanvas c) throws Exception
    {
        final Command exit = (Command) get(c, "exitCommand");
        onEventThread(() -> c.commandAction(exit, c));
    }

    private static void onEventThread(Runnable r) throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(() -> { r.run(); done.countDown(); });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Ends the game loop and waits for its thread; start() runs it again. */
    static void pause(gameCanvas c) throws Exception
    {
        Thread loop = (Thread) get(c, "_thread");
        c.stop();
        if( loop != null ) loop.join(5000);
    }

    static int state(gameCanvas c) throws Exception
    {
        return (Integer) get(c, "gameState");
    }

    static Object get(Object o, String name) throws Exception
    {
        return field(o.getClass(), name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception
    {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class c, String name) throws Exception
    {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Waits up to five seconds for the condition; false if it never held. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception
    {
        for( int i = 0; i < 500; i++ )
        {
            if( condition.call() ) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
