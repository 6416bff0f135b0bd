import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test per job, run as a player runs it: the real gameMidlet in the Headless host, keys
 * pressed on its gameCanvas.
 */
public class GameJobsTest
{
    @Test
    public void startShowsTheGameCanvas() throws Exception
    {
        assertNotNull(Game.canvas());
    }

    @Test
    public void pauseEndsTheLoopAndStartAppGoesOnFromTheSameScreen() throws Exception
    {
        gameCanvas c = Game.menu();
        Thread loop = (Thread) Game.get(c, "_thread");
        Object screen = Game.get(c, "gameState");
        MIDletBridge.getMIDletAccess(Game.midlet()).pauseApp();
        loop.join(2000);
        assertFalse(loop.isAlive());
        MIDletBridge.getMIDletAccess(Game.midlet()).startApp();
        assertTrue(((Thread) Game.get(c, "_thread")).isAlive());
        assertSame(c, Game.canvas());
        assertEquals(screen, Game.get(c, "gameState"));
    }
}
