/*
 * Checks the game's rules by calling Match, Ball, Team, Tactic, choiceTeamMenu and showRound
 * directly, with no game loop ticking them. Most tests build a fresh England against Denmark Match
 * and advance it one run() at a time, placing the ball by hand to bring about goals, throw-ins,
 * corners and goal kicks. FootballGround is built only where a restart needs its key handling. The
 * host is started first so that fonts and the recorded tones are there.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called directly on the game's classes.
 */
public class MatchRulesTest
{
    @BeforeClass
    public static void startTheHost() throws Exception
    {
        Game.midlet();      // fonts and tones come from the host
    }

    /** England against Denmark, after the first tick: kicked off in the first half. */
    private Match match()
    {
        // The Match is built with no canvas. loadTeam reads each team's file into slot 0 or 1, and
        // the single run() performs the kick-off.
        Match m = new Match(null);
        choiceTeamMenu.loadTeam(0, "eng", m, this);
        choiceTeamMenu.loadTeam(1, "den", m, this);
        m.run();
        return m;
    }

    /** Puts the ball at (x, y), last touched by kicker, in open play, and runs one tick. */
    private void shot(Match m, int x, int y, Player kicker)
    {
        // Setting PLAYING first makes the tick judge the placed ball as open play.
        m._action = Match.PLAYING;
        m.getBall().setLocation(new Location(x, y));
        m.getBall().setLastKicker(kicker);
        m.run();
    }

    @Test
    public void theKickOffPassIsPlayedByTheTeamHoldingTheKickOff()
    {
        // Team 1 takes the first kick-off, so its number 10 is the last kicker. After team 1
        // scores, 40 ticks bring the restart, and team 2's number 10 kicks off.
        Match m = match();
        assertSame(m.getTeam(1).getPlayerWithNumber(10), m.getBall().getLastKicker());
        shot(m, 300, -5, m.getTeam(1).getPlayerWithNumber(9));
        assertEquals(Match.GOAL, m._action);
        for( int i = 0; i < 40; i++ ) m.run();
        assertSame(m.getTeam(2).getPlayerWithNumber(10), m.getBall().getLastKicker());
    }

    @Test
    public void goalsCountForTheTeamAttackingThatEndAlsoAfterTheChangeOfEnds()
    {
        // In the first half, team 1 scores past y 0 and team 2 past y 900. x 240 is wide of the
        // posts and 300 is between them. After SECOND_HALF and a centre start the ends swap, so
        // the same shots make it 2-2.
        Match m = match();
        Player user = m.getTeam(1).getPlayerWithNumber(9);
        Player ai = m.getTeam(2).getPlayerWithNumber(9);
        shot(m, 300, -5, user);
        assertEquals(1, m.getScore(1));
        assertEquals(user.getName(), m.getGoalPlayerName());
        shot(m, 300, 905, ai);
        assertEquals(1, m.getScore(2));
        shot(m, 240, -5, user);             // wide of the post: no goal
        assertEquals(1, m.getScore(1));

        m.setState(Match.SECOND_HALF);
        m._action = Match.START_IN_CENTER;
        m.run();
        shot(m, 300, 905, m.getTeam(1).getPlayerWithNumber(9));
        shot(m, 300, -5, m.getTeam(2).getPlayerWithNumber(9));
        assertEquals(2, m.getScore(1));
        assertEquals(2, m.getScore(2));
    }

    @Test
    public void aBallOverATouchlineIsThrownInByTheOtherTeamOnceTheThrowerGetsThere()
    {
        for( int side = 0; side < 2; side++ )
        {
            Match m = match();
            FootballGround g = new FootballGround(m, 176, 176);
            // Side 0 sends the ball over x 600, off team 1, and side 1 over x 0, off team 2. The
            // throw goes to the other team, 3 - team.
            int team = side == 0 ? 1 : 2;       // the right touchline off the user, the left off the A.I.
            shot(m, side == 0 ? 605 : -5, 300, m.getTeam(team).getPlayerWithNumber(7));
            assertEquals(Match.THROW_IN, m._action);
            assertEquals(3 - team, m.getActTeamNo());
            Player thrower = m.getTeam(m.getActTeamNo()).getPlayerWithNumber(m.getActShirtNo());
            assertEquals(Player.WALK_TO_LOCATION, thrower.getBehaviour());
            // Up to 500 ground ticks let the thrower walk out. He ends 10 beyond the line, at 610
            // or -10, with the ball on the line at 600 or 0.
            for( int i = 0; i < 500 && m._action == Match.THROW_IN; i++ ) g.run();
            assertEquals(Match.THROW_IN_WAIT_INPUT, m._action);
            assertEquals(side == 0 ? 610 : -10, thrower.getX());
            assertEquals(side == 0 ? 600 : 0, m.getBall().getLocation().x);
            // The A.I.'s throw is taken on the next tick, while the user's throw waits for key 0.
            g.run();
            if( side == 1 )
            {
                assertEquals(Match.THROW_IN_WAIT_INPUT, m._action);  // the user throws with 0
                g.keyPressed(Canvas.KEY_NUM0);
                g.run();
            }
            assertEquals(Match.PLAYING, m._action);
            assertSame(thrower, m.getBall().getLastKicker());
            assertTrue(m.getBall()._ballMoves);
        }
    }

    @Test
    public void aBallOverAGoalLineGivesACornerOrAGoalKickByWhoTouchedItLast()
    {
        // x, y, team of the last touch, then the restart, its team, the ball's spot, the corner
        // taker's angle, and 1 where the taker stands 3 beside the corner and 200 below it, so
        // that he walks straight up
        int[][] cases = {
            {100, -5, 1, Match.GOAL_KICK_WAIT_INPUT, 2, 230, 56, 0, 0},
            {100, -5, 2, Match.CORNER_KICK_WAIT_INPUT, 1, 0, 0, 10, 0},
            {100, -5, 2, Match.CORNER_KICK_WAIT_INPUT, 1, 0, 0, 10, 1},
            {500, -5, 2, Match.CORNER_KICK_WAIT_INPUT, 1, 600, 0, 24, 0},
            {100, 905, 1, Match.CORNER_KICK_WAIT_INPUT, 2, 0, 900, 8, 0},
            {500, 905, 1, Match.CORNER_KICK_WAIT_INPUT, 2, 600, 900, 26, 0},
            {100, 905, 2, Match.GOAL_KICK_WAIT_INPUT, 1, 230, 844, 0, 0}};
        for( int[] c : cases )
        {
            Match m = match();
            FootballGround g = new FootballGround(m, 176, 176);
            if( c[8] == 1 ) m.getTeam(c[4]).getPlayerWithNumber(2).setLocation(3, 200);
            shot(m, c[0], c[1], m.getTeam(c[2]).getPlayerWithNumber(7));
            // Up to 500 ticks let the corner taker reach the ball. A goal kick skips this loop,
            // because its action is not CORNER_KICK.
            for( int i = 0; i < 500 && m._action == Match.CORNER_KICK; i++ ) m.run();
            assertEquals(c[3], m._action);
            assertEquals(c[4], m.getActTeamNo());
            assertEquals(c[5], m.getBall().getLocation().x);
            assertEquals(c[6], m.getBall().getLocation().y);
            boolean corner = c[3] == Match.CORNER_KICK_WAIT_INPUT;
            if( corner ) assertEquals(c[7], m.getActPlayer().getAngle());
            // _corner holds 1 in the slot of the team given a corner and 0 for a goal kick.
            assertEquals(corner ? 1 : 0, m._corner[c[4] - 1]);
            g.run();
            // Only the user's corner waits for key 0. Goal kicks and the A.I.'s corners are taken
            // on the next tick.
            if( corner && c[4] == 1 )
            {
                assertEquals(c[3], m._action);    // the user takes it with 0
                g.keyPressed(Canvas.KEY_NUM0);
                g.run();
                assertSame(m.getActPlayer(), m.getBall().getLastKicker());
            }
            assertEquals(Match.PLAYING, m._action);
        }
    }

    @Test
    public void shootingRangeDependsOnTheEndAttackedAndTheFacing()
    {
        // With the ball at y 200, team 1 is in range facing 1 or 28 but not 17, and team 2 is out.
        // At y 700, team 2 is in range facing 17 but not 1, and team 1 is out.
        Match m = match();
        Player up = m.getTeam(1).getPlayerWithNumber(9);
        Player down = m.getTeam(2).getPlayerWithNumber(9);
        m.getBall().setLocation(new Location(300, 200));
        up.setAngle(1);
        assertTrue(m.bInShootingRange(up));
        up.setAngle(28);
        assertTrue(m.bInShootingRange(up));
        up.setAngle(17);
        assertFalse(m.bInShootingRange(up));
        down.setAngle(17);
        assertFalse(m.bInShootingRange(down));
        m.getBall().setLocation(new Location(300, 700));
        assertTrue(m.bInShootingRange(down));
        down.setAngle(1);
        assertFalse(m.bInShootingRange(down));
        up.setAngle(1);
        assertFalse(m.bInShootingRange(up));
    }

    @Test
    public void getAngleGivesTheAxesAndTheDiagonals()
    {
        // Angles run clockwise from 1, straight up toward negative y: 9 is right, 17 down and 25
        // left, with 5 and 21 on the diagonals between them.
        assertEquals(1, Ball.GetAngle(0, -5));
        assertEquals(9, Ball.GetAngle(100, 0));
        assertEquals(17, Ball.GetAngle(0, 100));
        assertEquals(25, Ball.GetAngle(-100, 0));
        assertEquals(5, Ball.GetAngle(100, -100));
        assertEquals(21, Ball.GetAngle(-100, 100));
    }

    @Test
    public void tacticAreasAndSpotsAreMirroredForTheTeamPlayingDown()
    {
        Team home = new Team("home", 1);
        // Direction 1 plays up and 4 plays down. Area 0 at (590, 890) for team 1 is area 34 for
        // team 2, and points off the pitch are clamped, so (700, -100) gives 30.
        home.setDirection(1);
        Team away = new Team("away", 2);
        away.setDirection(4);
        assertEquals(0, Tactic.getAreaNumber(new Location(590, 890), home));
        assertEquals(34, Tactic.getAreaNumber(new Location(10, 10), home));
        assertEquals(34, Tactic.getAreaNumber(new Location(590, 890), away));
        assertEquals(30, Tactic.getAreaNumber(new Location(700, -100), home));   // off the pitch: clamped

        Tactic t = new Tactic();
        t.loadTactics("442");
        // The same 442 spot is (300, 870) for the team playing up and is mirrored in y to 900 -
        // 870 = 30 for the team playing down.
        Location l = t.whereShouldPlayerGo(new Player("a", 2, home, 0), 0);
        assertEquals(300, l.x);
        assertEquals(870, l.y);
        l = t.whereShouldPlayerGo(new Player("b", 2, away, 0), 0);
        assertEquals(300, l.x);
        assertEquals(30, l.y);
    }

    @Test
    public void theCloserPlayerIsNeverTheKeeper()
    {
        Team t = match().getTeam(1);
        Player keeper = t.getPlayerWithNumber(1);
        // Asked for the keeper's own spot, getCloserPlayer must still return an outfield shirt
        // above 1.
        Player p = t.getCloserPlayer(new Location(keeper.getX(), keeper.getY()));
        assertNotSame(keeper, p);
        assertTrue(p.getShirtNumber() > 1);
    }

    @Test
    public void loadTeamStopsAfterShirtElevenAndABadSpeedKeepsZero() throws Exception
    {
        Match m = new Match(null);
        // The twelve file gives formation 451 and names up to Eleven in slot 10. Its second
        // player's bad speed leaves that entry 0, while valid speeds are stored times 50, so 450
        // and 550 come from 9 and 11.
        choiceTeamMenu.loadTeam(0, "twelve", m, this);
        assertEquals("451", m.getTeamForm(0));
        String[][] names = (String[][]) Game.get(m, "_playersName");
        int[][] speeds = (int[][]) Game.get(m, "_playersSp");
        assertEquals("Eleven", names[0][10]);
        assertEquals(450, speeds[0][0]);
        assertEquals(0, speeds[0][1]);
        assertEquals(550, speeds[0][10]);
    }

    @Test
    public void roundsNeverDrawTheUsersOwnTeamAndKnockoutsNeverItsGroup() throws Exception
    {
        showRound any = new showRound(null, new Match(null), 176, 176);
        String[][] groups = (String[][]) Game.get(any, "_nameArr_");
        // Each of the 16 group teams is taken in turn as the user's team, and six rounds are drawn
        // for it. The opponent is never that team, comes from its own group in rounds 0 to 2, and
        // from another group in rounds 3 to 5.
        for( int g = 0; g < 4; g++ )
            for( int t = 0; t < 4; t++ )
            {
                Match m = new Match(null);
                m.setTeamName(0, groups[g][t].toLowerCase());
                showRound r = new showRound(null, m, 176, 176);
                r.newRound();
                for( int round = 0; round < 6; round++ )
                {
                    if( round > 0 ) r.nextRound();
                    String opp = (String) Game.get(r, "_team2ShortName");
                    assertNotEquals(groups[g][t], opp);
                    int oppGroup = -1;
                    for( int i = 0; i < 4; i++ )
                        if( java.util.Arrays.asList(groups[i]).contains(opp) ) oppGroup = i;
                    assertEquals(opp, round < 3, oppGroup == g);
                }
            }
    }

    @Test
    public void aKickAMenuMoveAndAWhistleEachPlayTheirOwnTone() throws Exception
    {
        gameCanvas c = Game.menu();
        // Game records the note and duration of the last tone asked for, so lastTone is cleared
        // before each sound and then read.
        Game.lastTone = null;
        new Ball().shoot(null, 1, 600);
        double[] kick = Game.lastTone;
        Game.lastTone = null;
        Game.key(c, Canvas.KEY_NUM6);
        double[] move = Game.lastTone;
        // Key 4 moves the menu back to the entry it was on before key 6.
        Game.key(c, Canvas.KEY_NUM4);
        Match m = match();
        // One tick short of 45 * 20, so the next run blows the half-time whistle.
        Game.set(m, "_time", 45 * 20 - 1);
        Game.lastTone = null;
        m.run();
        double[] whistle = Game.lastTone;
        // The kick, menu move and whistle must each have a different note, and the whistle must
        // last longest.
        assertNotEquals(kick[0], move[0], 0);
        assertNotEquals(kick[0], whistle[0], 0);
        assertNotEquals(move[0], whistle[0], 0);
        assertTrue(whistle[1] > kick[1] && whistle[1] > move[1]);
    }
}
