/*
 * Drives the game through each of its jobs end to end. Every test gets the one shared gameCanvas
 * through Game, which starts the Headless host once and brings the canvas back to the start menu,
 * state 1. The tests then press keys on the host's event thread and check gameState, menu indexes
 * and the Match, Ball and screen objects, read by reflection. Tests that need exact control stop
 * the loop with Game.pause and call run() on a screen themselves, so each tick happens only when
 * the test asks. The midlet and canvas are shared, so each test begins from Game.menu() rather
 * than from whatever screen an earlier test left.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test per job, run as a player runs it: the real gameMidlet in the Headless host, keys
 * pressed on its gameCanvas as the host presses them, the outcome read from the game's objects.
 */
public class GameJobsTest
{
    /**
     * Game.menu returns only after state 1 is reached, so the title image and all five screen
     * objects must already exist; a null screen fails with its field name as the message.
     */
    @Test
    public void startBuildsTheScreensAndReachesTheMenuWithItsImages() throws Exception
    {
        gameCanvas c = Game.menu();
        assertEquals(1, Game.state(c));
        assertTrue(c._bImgLoaded);
        assertNotNull(Game.get(c, "imgTitle"));
        for( String screen : new String[]{"_match", "_teamMenu", "_choiceTactic", "_showRound", "_footballGround"} )
            assertNotNull(screen, Game.get(c, screen));
    }

    /**
     * The menu has four entries, 0 to 3. Traced: RIGHT from 3 wraps to 0, LEFT wraps back to 3,
     * keys 6 and 6 give 0 then 1, and key 4 gives 0.
     */
    @Test
    public void startMenuMovesOverFourEntriesAndWrapsAtBothEnds() throws Exception
    {
        gameCanvas c = Game.menu();
        Game.moveTo(c, 3);
        Game.key(c, Canvas.KEY_NUM2);      // not a menu key: nothing moves
        assertEquals(3, Game.get(c, "menu_idx"));
        Game.action(c, Canvas.RIGHT);
        assertEquals(0, Game.get(c, "menu_idx"));
        Game.action(c, Canvas.LEFT);
        assertEquals(3, Game.get(c, "menu_idx"));
        Game.key(c, Canvas.KEY_NUM6);
        Game.key(c, Canvas.KEY_NUM6);
        assertEquals(1, Game.get(c, "menu_idx"));
        Game.key(c, Canvas.KEY_NUM4);
        assertEquals(0, Game.get(c, "menu_idx"));
    }

    /**
     * Entry 2 opens help, state 6. The state can be read right after exit because Game.exit waits
     * for the command to finish on the event thread.
     */
    @Test
    public void helpIsShownAndTheExitCommandBringsTheMenuBack() throws Exception
    {
        gameCanvas c = Game.menu();
        Game.choose(c, 2);
        assertEquals(6, Game.state(c));
        Game.exit(c);
        assertEquals(1, Game.state(c));
    }

    @Test
    public void exitEntryAndExitCommandEndTheMidletAndItsLoop() throws Exception
    {
        // Pass 0 chooses the Exit entry and pass 1 gives the Exit command. The second pass asks
        // Game.midlet() afresh because the first midlet has been destroyed.
        for( int way = 0; way < 2; way++ )
        {
            final gameMidlet m = Game.midlet();
            gameCanvas c = Game.menu();
            Thread loop = (Thread) Game.get(c, "_thread");
            if( way == 0 )
            {
                Game.moveTo(c, 3);
                Game.action(c, Canvas.FIRE);
            }
            else Game.exit(c);
            // The midlet counts as ended once the host's current midlet is no longer m. The loop
            // thread read earlier must then die within two seconds.
            assertTrue(Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != m));
            loop.join(2000);
            assertFalse(loop.isAlive());
        }
    }

    /**
     * pauseApp stops the loop. startApp keeps the existing canvas, since it builds one only when
     * _canvas is null, and starts a fresh loop, so the same canvas returns on state 1.
     */
    @Test
    public void pauseEndsTheLoopAndStartAppGoesOnFromTheSameScreen() throws Exception
    {
        gameCanvas c = Game.menu();
        Thread loop = (Thread) Game.get(c, "_thread");
        MIDletBridge.getMIDletAccess(Game.midlet()).pauseApp();
        loop.join(2000);
        assertFalse(loop.isAlive());
        MIDletBridge.getMIDletAccess(Game.midlet()).startApp();
        assertTrue(((Thread) Game.get(c, "_thread")).isAlive());
        assertSame(c, Game.canvas());
        assertEquals(1, Game.state(c));
    }

    @Test
    public void friendlyPicksBothTeamsAndLoadsTheirFiles() throws Exception
    {
        final gameCanvas c = Game.menu();
        Game.choose(c, 0);
        assertTrue(Game.waitFor(() -> Game.state(c) == 2));
        // From here until c.start(), no loop tick runs, so only keyPressed changes the team menu
        // and its index can be read exactly.
        Game.pause(c);
        choiceTeamMenu menu = (choiceTeamMenu) Game.get(c, "_teamMenu");
        Game.action(c, Canvas.LEFT);
        // The flag index wraps: LEFT from 0 gives 15, and RIGHT brings it back to 0.
        assertEquals(15, Game.get(menu, "_startFlagIdx"));
        Game.action(c, Canvas.RIGHT);
        assertEquals(0, Game.get(menu, "_startFlagIdx"));
        Game.key(c, Canvas.KEY_NUM6);
        Game.action(c, Canvas.FIRE);
        Game.key(c, Canvas.KEY_NUM4);
        Game.key(c, Canvas.KEY_NUM5);
        Game.key(c, Canvas.KEY_NUM6);
        Game.action(c, Canvas.FIRE);        // both picked already: nothing changes
        assertArrayEquals(new String[]{"Eng", "Den"}, (String[]) Game.get(menu, "_teamName"));
        // With both picks made, restarting the loop lets a tick load the two teams and open the
        // tactic screen, state 3.
        c.start();
        assertTrue(Game.waitFor(() -> Game.state(c) == 3));

        // The team files are read into the Match as lowercase short names, formation strings and
        // names by shirt slot. Speeds are stored as the file value times 50, so 9 reads back as
        // 450.
        Match m = (Match) Game.get(c, "_match");
        assertEquals("eng", m.getTeamName(0));
        assertEquals("den", m.getTeamName(1));
        assertEquals("343", m.getTeamForm(0));
        assertEquals("433", m.getTeamForm(1));
        String[][] names = (String[][]) Game.get(m, "_playersName");
        int[][] speeds = (int[][]) Game.get(m, "_playersSp");
        assertEquals("Calinen", names[0][0]);
        assertEquals("Arlinko", names[0][10]);
        assertEquals("Zerasi", names[1][1]);
        assertEquals(9 * 50, speeds[0][0]);
        assertEquals(12 * 50, speeds[0][2]);
        assertEquals(9 * 50, speeds[1][1]);

        // Choosing Friendly again: the key is held at the menu's first log line while the loop
        // ticks, and no tick may take the last game's picks.
        Game.exit(c);
        // println waits on the latch only for lines starting with "free gc". This holds the event
        // thread at that one point of the FIRE handling for 200 ms while the loop keeps ticking.
        // The original stream is restored once the latch is released.
        final CountDownLatch held = new CountDownLatch(1);
        PrintStream out = System.out;
        System.setOut(new PrintStream(out)
        {
            public void println(String s)
            {
                if( s.startsWith("free gc") ) try { held.await(); } catch( InterruptedException e ) {}
                super.println(s);
            }
        });
        Display.getDisplay(Game.midlet()).callSerially(() -> c.keyPressed(c.getKeyCode(Canvas.FIRE)));
        Thread.sleep(200);
        held.countDown();
        System.setOut(out);
        // The new Friendly clears the picks to empty strings. A moment later the state must still
        // be 2, so no tick started a match with Eng and Den. Exit from there must leave the team
        // menu's _bImgLoaded false.
        assertTrue(Game.waitFor(() -> "".equals(((String[]) Game.get(menu, "_teamName"))[0])));
        Thread.sleep(100);
        assertEquals(2, Game.state(c));
        Game.exit(c);
        assertEquals(1, Game.state(c));
        assertFalse(menu._bImgLoaded);
    }

    @Test
    public void tacticChoiceWrapsStoresTheFormationAndOpensTheGround() throws Exception
    {
        final gameCanvas c = Game.tacticScreen();
        Match m = (Match) Game.get(c, "_match");
        choiceTactic tactic = (choiceTactic) Game.get(c, "_choiceTactic");
        assertEquals(4, Game.get(tactic, "_selIdx"));   // England's own 343
        // From 4, DOWN gives 5 and key 8 also moves down, wrapping past 5 to 0. UP from 0 wraps
        // back to 5, so there are six entries.
        Game.action(c, Canvas.DOWN);
        Game.key(c, Canvas.KEY_NUM8);
        assertEquals(0, Game.get(tactic, "_selIdx"));
        Game.action(c, Canvas.UP);
        assertEquals(5, Game.get(tactic, "_selIdx"));
        // Leaving by Exit before confirming keeps the formation read from the team file, 343.
        Game.exit(c);
        assertEquals(1, Game.state(c));
        assertEquals("343", m.getTeamForm(0));

        // On the new tactic screen, key 2 moves the selection up one place. FIRE then stores 433
        // as the user's formation and opens state 5.
        Game.tacticScreen();
        Game.key(c, Canvas.KEY_NUM2);
        Game.action(c, Canvas.FIRE);
        assertEquals("433", m.getTeamForm(0));
        assertEquals(5, Game.state(c));
        assertTrue(Game.waitFor(() -> m.getState() == Match.FIRST_HALF));
        Game.pause(c);
        // After 9 skipped bytes, the first data byte of 433.tac must hold the first two values of
        // tacticsData[0][0], in its high and low nibbles.
        InputStream tac = getClass().getResourceAsStream("/433.tac");
        tac.skip(9);
        int first = tac.read();
        byte[][][] data = (byte[][][]) Game.get(m.getTeam(1).getTactic(), "tacticsData");
        assertEquals(first >> 4, data[0][0][0]);
        assertEquals(first & 15, data[0][0][1]);
    }

    @Test
    public void playingAMatchMovesKicksScoresAndEndsBackOnTheMenu() throws Exception
    {
        final gameCanvas c = Game.tacticScreen();
        Game.action(c, Canvas.FIRE);
        final Match m = (Match) Game.get(c, "_match");
        FootballGround ground = (FootballGround) Game.get(c, "_footballGround");
        assertTrue(Game.waitFor(() -> m.getState() == Match.FIRST_HALF));
        // The loop is paused, so each ground.run() below is one tick that follows exactly the key
        // pressed before it.
        Game.pause(c);
        Ball ball = m.getBall();
        // p is the team 1 player nearest the ball. The ball is put 30 to his right, so RIGHT turns
        // him to angle 9 and moves him along x only.
        Player p = m.getTeam(1).getCloserPlayer(ball.getLocation());

        ball.setLocation(new Location(p.getX() + 30, p.getY()));
        int x = p.getX(), y = p.getY();
        Game.action(c, Canvas.RIGHT);
        ground.run();
        assertEquals(9, p.getAngle());
        assertTrue(p.getX() > x);
        assertEquals(y, p.getY());
        // Key 5 stops him: after the tick that takes the key, the next tick leaves x unchanged at
        // speed 0.
        Game.key(c, Canvas.KEY_NUM5);
        ground.run();
        x = p.getX();
        ground.run();
        assertEquals(0, p.getSpeed());
        assertEquals(x, p.getX());

        int[] keys = {Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_POUND};
        // The keys *, 0 and # kick at 4000, 3000 and 2000, already cut to 92% by the same tick;
        // for example, 4000 * 92 / 100 = 3680. Only key 0 lifts the ball to height 1.
        int[] speedAfterOneTick = {4000 * 92 / 100, 3000 * 92 / 100, 2000 * 92 / 100};
        for( int i = 0; i < keys.length; i++ )
        {
            ball.setLocation(new Location(p.getX(), p.getY()));
            Game.key(c, keys[i]);
            ground.run();
            assertSame(p, ball.getLastKicker());
            assertEquals(speedAfterOneTick[i], Game.get(ball, "_speed"));
            assertEquals(keys[i] == Canvas.KEY_NUM0 ? 1 : 0, ball.getHeight());
        }
        ball.setLocation(new Location(p.getX() + 50, p.getY()));
        ball.setLastKicker(null);
        Game.key(c, Canvas.KEY_STAR);      // out of reach: no kick
        ground.run();
        assertNull(ball.getLastKicker());

        // (300, -5) is past the top goal line between the posts. With team 1's player as last
        // kicker, the goal goes to team 1 and the action becomes GOAL.
        ball.setLocation(new Location(300, -5));
        ball.setLastKicker(p);
        ground.run();
        assertEquals(1, m.getScore(1));
        assertEquals(0, m.getScore(2));
        assertEquals(Match.GOAL, m._action);

        // _time is set one tick short of 45 * 20 = 900, so one run reaches HALFTIME. After that,
        // 40 ticks lead to the analysis and 80 more to the second half; full time at 90 * 20
        // follows the same 40 and 80.
        Game.set(m, "_time", 45 * 20 - 1);
        ground.run();
        assertEquals(Match.HALFTIME, m.getState());
        for( int i = 0; i < 40; i++ ) ground.run();
        assertEquals(Match.HT_SHOW_ANALYSIS, m.getState());
        for( int i = 0; i < 80; i++ ) ground.run();
        assertEquals(Match.SECOND_HALF, m.getState());
        Game.set(m, "_time", 90 * 20 - 1);
        ground.run();
        assertEquals(Match.FULLTIME, m.getState());
        for( int i = 0; i < 40; i++ ) ground.run();
        assertEquals(Match.FT_SHOW_ANALYSIS, m.getState());
        for( int i = 0; i < 80; i++ ) ground.run();
        // After full time, the canvas returns to the menu and the ground's _bImgLoaded is false.
        assertEquals(1, Game.state(c));
        assertFalse(ground._bImgLoaded);

        // Leaving a match from the ground, state 5, by the Exit command must also clear the
        // ground's _bImgLoaded.
        Game.tacticScreen();
        Game.action(c, Canvas.FIRE);
        assertEquals(5, Game.state(c));
        Game.exit(c);
        assertEquals(1, Game.state(c));
        assertFalse(ground._bImgLoaded);
    }

    @Test
    public void tournamentPlaysTheGroupThenTheKnockoutRoundsUntilALossADrawOrTheFinal() throws Exception
    {
        final gameCanvas c = Game.menu();
        Match m = (Match) Game.get(c, "_match");
        showRound round = (showRound) Game.get(c, "_showRound");
        // opponents[n] lists the teams that may be drawn in round n: one fixed team for each of
        // the three group games, then four candidates for each knockout round.
        String[][] opponents = {{"bul"}, {"ita"}, {"swe"}, {"gre", "por", "rus", "spa"},
                                {"cro", "eng", "fra", "swi"}, {"cze", "ger", "lat", "net"}};
        // results[r] is the score forced onto match r. Six wins carry the user from the group to
        // round 5, and the menu returns after that last round. Match 6 is a loss and match 7 a
        // draw, each in round 0 of a new tournament, and both also end on the menu.
        int[][] results = {{1, 0}, {1, 0}, {1, 0}, {2, 1}, {1, 0}, {3, 0}, {0, 1}, {1, 1}};
        for( int r = 0; r < results.length; r++ )
        {
            // Only the first match and the two new tournaments start from the menu; every other
            // match follows straight on from the last one's end on state 4.
            if( r == 0 || r >= 6 )
            {
                Game.menu();
                Game.choose(c, 1);
                assertTrue(Game.waitFor(() -> Game.state(c) == 2));
                Game.pause(c);
                Game.action(c, Canvas.FIRE);     // Denmark, the middle flag, in group C
                ((choiceTeamMenu) Game.get(c, "_teamMenu")).run();
            }
            assertEquals(4, Game.state(c));
            // After two ticks the round screen ignores key 5; after two more, key 5 opens the
            // tactic screen.
            round.run();
            round.run();
            Game.key(c, Canvas.KEY_NUM5);        // too early: ignored
            assertEquals(4, Game.state(c));
            assertEquals(2, Game.get(round, "_group"));
            int n = r < 6 ? r : 0;             // rounds 6 and 7 begin new tournaments
            assertEquals(n, Game.get(round, "_round"));
            assertTrue(m.getTeamName(1), Arrays.asList(opponents[n]).contains(m.getTeamName(1)));
            round.run();
            round.run();
            Game.key(c, Canvas.KEY_NUM5);
            assertEquals(3, Game.state(c));
            Game.action(c, Canvas.FIRE);
            FootballGround ground = (FootballGround) Game.get(c, "_footballGround");
            // One tick starts the ground. The score, a _time one tick short of full time and
            // SECOND_HALF are then forced, and the 121 ticks are 1 for the whistle plus 40 and 80
            // for the two screens after it.
            ground.run();
            m.setScore(results[r][0], results[r][1]);
            Game.set(m, "_time", 90 * 20 - 1);
            m.setState(Match.SECOND_HALF);
            for( int i = 0; i < 121; i++ ) ground.run();
            assertEquals(r < 5 ? 4 : 1, Game.state(c));
        }
    }
}
