import static org.junit.Assert.*;

import org.junit.Test;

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
}
