import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real gameMidlet in MicroEmulator's Headless host, once for the suite,
 * and reads and writes the game's private fields.
 */
class Game
{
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

    /** The canvas on its start menu; from any other screen the Exit command leads back there. */
    static gameCanvas menu() throws Exception
    {
        final gameCanvas c = canvas();
        waitFor(() -> state(c) != 0);
        if( state(c) != 1 ) c.commandAction(exit(c), c);
        waitFor(() -> state(c) == 1);
        return c;
    }

    static int state(gameCanvas c) throws Exception
    {
        return (Integer) get(c, "gameState");
    }

    static Command exit(gameCanvas c) throws Exception
    {
        return (Command) get(c, "exitCommand");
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
        while( true )
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch( NoSuchFieldException e )
            {
                if( c.getSuperclass() == null ) throw e;
                c = c.getSuperclass();
            }
        }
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
