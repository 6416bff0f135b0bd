/**
 * Holds one side's eleven players in shirt-number slots and moves them on each call from the
 * match. react is the entry point: outside the two halves it sends every player off the pitch,
 * otherwise team 1 goes through humanReact and any other team number through AIReact. Both of
 * those find the outfield player nearest the ball with getCloserPlayer, which also writes each
 * examined player's distance fields, then let the keeper and the Tactic move the rest.
 * createDefaultTeam must run before react, because it loads the tactic and fills slot 1 with the
 * GoalKeeper that both react methods cast to.
 */
public class Team implements FootballDimensions
{
    /**
     * Index is shirt number minus one; slot 0 holds the keeper, and getCloserPlayer and
     * pass2BestPlayer start at index 1 so they never pick it.
     */
    private Player[] _players;
    private String _name;
    /**
     * Stays 0 until setDirection accepts 1 or 4; AIReact heads for y = 0 when it is 1 and for
     * GROUND_HEIGHT otherwise, while pass2BestPlayer counts a teammate as ahead only for 1 or 4.
     */
    private int _direction;
    private Tactic _tactic;
    /**
     * Only the value 1 is special: react sends team 1 to humanReact, and getOppTeamNo maps 1 to 2
     * and every other number, including 0, to 1.
     */
    private int _teamNo;
    public static final int NUMBER_OF_PLAYERS = 11;

    public Team(String name, int teamNo)
    {
        super();
        System.out.println("team constructor start:" + name);
        _name = name;
        _teamNo = teamNo;
        _players = new Player[NUMBER_OF_PLAYERS];
        _direction = 0;
        _tactic = new Tactic();

    }

    public int getTeamNo()
    {
        return _teamNo;
    }

    public int getOppTeamNo()
    {
        if (_teamNo == 1)
        {
            return 2;
        } else
        {
            return 1;
        }
    }

    public Tactic getTactic()
    {
        return _tactic;
    }

    public void setDirection(int direction)
    {
        // Any value other than 1 or 4 is ignored and the previous direction is kept.
        if ((direction == 1)
                || (direction == 4))
        {
            _direction = direction;
        }
    }

    public int getDirection()
    {
        return _direction;
    }

    /**
     * Add a player to the team at the desired number slot.
     */
    public void addPlayerWithNumber(Player player, int playerNumber)
    {
        // Numbers outside 1 to 11 are dropped without notice; a player already in the slot is
        // replaced.
        if ((playerNumber > 0) && (playerNumber <= NUMBER_OF_PLAYERS))
        {
            _players[playerNumber - 1] = player;
        }
    }

    public Player[] getPlayers()
    {
        // The field itself is returned, not a copy, so changes a caller makes to the array change
        // the team.
        return _players;
    }

    /**
     * Return a player from the given number.
     */
    public Player getPlayerWithNumber(int playerNumber)
    {
        if ((playerNumber > 0) && (playerNumber <= NUMBER_OF_PLAYERS))
        {
            return _players[playerNumber - 1];
        } else
        {
            return null;
        }
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Let the team react to the current match situation.
     */
    public void react(Match match)
    {
        //outside states 1 and 3 every player is moved off the pitch
        if ((match.getState() != Match.FIRST_HALF) && (match.getState() != Match.SECOND_HALF))
        {

            // Empty slots are skipped; every filled slot, keeper included, is sent toward the
            // point (-300, 450).
            for (int i = 0; i < NUMBER_OF_PLAYERS; i++)
            {
                if (_players[i] != null)
                {
                    _players[i].walkTo(new Location(-300, 450));
                    _players[i].setLocation();
                }
            }
        } else
        {

            //reaction for the human team
            if (_teamNo == 1)
            {
                humanReact(match);
            } else //reaction for the AI team
            {
                AIReact(match);
            }
        }
    }

    public void humanReact(Match match)
    {
        // Ball location, area number and possession are read once here, so every player reacting
        // in this call uses the same values.
        Location ballLoc = match.getBall().getLocation();
        int areaNo = Tactic.getAreaNumber(ballLoc, this);
        boolean bHolding = bHoldingBall(match.getBall());
        Player reactPlayer = _players[0];

        //find the player can catch the ball
        try
        {
            // When no outfield player qualifies, getCloserPlayer returns null, setLocation throws
            // and the exception is printed; reactPlayer is then null, so the loop below moves
            // every player. Otherwise the nearest player only has setLocation called here and gets
            // no walk target or Tactic move.
            reactPlayer = getCloserPlayer(ballLoc);
            reactPlayer.setLocation();
        } //try
        catch (Exception e)
        {
            System.out.println("H-React1" + e);
        }
        try
        {
            if (_tactic != null)
            {
                for (int i = 0; i < NUMBER_OF_PLAYERS; i++)
                {
                    if ((_players[i] != null) && (_players[i] != reactPlayer))
                    {
                        //goal keeper react
                        if (i == 0)
                        {
                            // Slot 0 must hold a GoalKeeper; a failed cast or any other exception
                            // inside this loop stops it, so the players after that point are not
                            // moved in this call.
                            GoalKeeper p = (GoalKeeper) _players[0];
                            p.react(match, bHolding);
                            if (p.getSpeed() != 0)
                            {
                                p.setLocation();
                            }
                        } else //other player react
                        {

                            // During a goal kick, every outfield player uses the fixed area number
                            // 17 instead of the ball's area.
                            if (match._action == Match.GOAL_KICK)
                            {
                                _tactic.react(_players[i], ballLoc, 17);
                            } else
                            {
                                _tactic.react(_players[i], ballLoc, areaNo);
                            }

                            if (_players[i].getSpeed() != 0)
                            {
                                _players[i].setLocation();
                            }
                        }
                    } //if
                } //for
            } //if
        } //try
        catch (Exception e)
        {
            System.out.println("H-React2" + e);
        }


    }

    public void AIReact(Match match)
    {
        Location ballLoc = match.getBall().getLocation();
        int areaNo = Tactic.getAreaNumber(ballLoc, this);
        boolean bHolding = bHoldingBall(match.getBall());
        Player reactPlayer = _players[0];

        //find the player can catch the ball
        try
        {
            // Unlike humanReact, this method drives the nearest player itself. A null result
            // throws at its first use in open play and jumps to the loop below, where reactPlayer
            // is null and every player is moved.
            reactPlayer = getCloserPlayer(ballLoc);

            //open play: chase, shoot, pass or dribble
            if (match._action == Match.PLAYING)
            {
                // Without possession, a player for whom close2ball holds walks to the ball and
                // nudges it with slowMove once canTouch holds; otherwise the Tactic positions him
                // for the ball's area.
                if (!bHolding)
                {
                    if (reactPlayer.close2ball())
                    {
                        reactPlayer.walkTo(ballLoc);
                        if (reactPlayer.canTouch(match.getBall()))
                        {
                            match.getBall().slowMove(reactPlayer);
                        }
                    } else
                    {
                        _tactic.react(reactPlayer, ballLoc, areaNo);
                    }
                } else //this team holds the ball
                {
                    // With possession, a player who cannot yet touch the ball walks to it; one who
                    // can first turns toward (HALF_GROUND_WIDTH, 0) or (HALF_GROUND_WIDTH,
                    // GROUND_HEIGHT), depending on direction.
                    if (reactPlayer.canTouch(match.getBall()))
                    {
                        if (_direction == 1)
                        {
                            reactPlayer.walkTo(new Location(HALF_GROUND_WIDTH, 0));
                        } else
                        {
                            reactPlayer.walkTo(new Location(HALF_GROUND_WIDTH, GROUND_HEIGHT));
                        }

                        // The opponent is the player of match.getTeam(0) nearest the ball, and
                        // this call also rewrites that team's distance fields. Checks run in
                        // order: a shot at power 4000 when in shooting range, then a pass only if
                        // that opponent is very close to the ball, else the holder keeps it with
                        // slowMove.
                        Player opponent = match.getTeam(0).getCloserPlayer(ballLoc);
                        //in shoot range
                        if (match.bInShootingRange(reactPlayer))
                        {
                            match.getBall().shoot(reactPlayer, reactPlayer.getAngle(), 4000);
                        } else if (opponent.veryClose2ball())
                        {
                            pass2BestPlayer(match, reactPlayer);
                        } else //move the ball 4 me
                        {
                            match.getBall().slowMove(reactPlayer);
                        }
                    }
                    else
                    {
                        reactPlayer.walkTo(ballLoc);
                    }
                }
            } // if g-action
            else if (match._action ==
                    Match.THROW_IN
                    && match.getActTeamNo() == 1) //team 1 throw-in
            {
                // When team 1 has a throw-in, the nearest player is cleared, so the loop below
                // gives him the same Tactic move as his teammates instead of a chase.
                reactPlayer = null;
            } //if
            // In any other action, such as a goal kick, the nearest player makes no decision here;
            // he only gets setLocation if his speed is non-zero, and the loop below skips him.
            if (reactPlayer != null && reactPlayer.getSpeed() != 0)
            {
                reactPlayer.setLocation();
            }
        } //try
        catch (Exception e)
        {
            System.out.println("AI-React1C" + e);
        }
        try
        {

            if (_tactic != null)
            {
                for (int i = 0; i < NUMBER_OF_PLAYERS; i++)
                {
                    if ((_players[i] != null) && (_players[i] != reactPlayer))
                    {
                        //goal keeper react
                        if (i == 0)
                        {
                            GoalKeeper p = (GoalKeeper) _players[0];
                            p.react(match, bHolding);
                            if (p.getSpeed() != 0)
                            {
                                p.setLocation();
                            }
                        } else //other player react
                        {

                            if (match._action == Match.GOAL_KICK)
                            {
                                _tactic.react(_players[i], ballLoc, 17);
                            } else
                            {
                                _tactic.react(_players[i], ballLoc, areaNo);
                            }
                            if (_players[i].getSpeed() != 0)
                            {
                                _players[i].setLocation();
                            }
                        }
                    } //if
                } //for
            } //if
        } //try
        catch (Exception e)
        {
            System.out.println("AI-React2" + e);
        }
    }//AIReact()

    /**
     * Find the best player and pass him/her the ball
     * @param match Match The whole match instance(not a particular team)
     * @param from Player Ball holder
     */
    private void pass2BestPlayer(Match match, Player from)
    {

        Location ball = match.getBall().getLocation();
        int distanceX = 0;
        int distanceY = 0;
        // The angle starts at 17 and both distances at 0, so when no teammate is ahead the ball
        // goes out at angle 17 as a short pass.
        int angle = 17;
        //find the first player move to the direction
        for (int i = 1; i < NUMBER_OF_PLAYERS; i++)
        {
            // Teammates are scanned by shirt number and the first one ahead of the holder is
            // taken, not the nearest; for any direction other than 1 or 4, nobody counts as ahead.
            if ((_players[i] != null) && (_players[i] != from))
            {
                //player need forward
                if
                        (((_direction == 1) && (_players[i].getY() <
                                from.getY()))
                        || ((_direction == 4) &&
                        (_players[i].getY() > from.getY())))
                {
                    // The target is the teammate's position pushed along his own facing:
                    // Ball.anglex and Ball.angley give the step for that angle, cut to 12 percent
                    // with integer division, so an entry of 50 gives 600 / 100 = 6.
                    int playerAngle = _players[i].getAngle();
                    int dX = Ball.anglex[playerAngle];
                    int dY = Ball.angley[playerAngle];
                    //scale vector to pass in front of player
                    dX = (dX * 12) / 100;
                    dY = (dY * 12) / 100;
                    // Ball.GetAngle turns the vector from the ball to that lead point into the
                    // angle set on the holder below, which the pass calls then read back.
                    angle = Ball.GetAngle((_players[i].getX() + dX) - ball.x,
                            (_players[i].getY() + dY) - ball.y);
                    distanceX = Math.abs(_players[i].getX() - from.getX());
                    distanceY = Math.abs(_players[i].getY() - from.getY());
                    break;//loop
                }
            }
        }
        from.setAngle(angle);//for ball use
        // The distance is |dx| + |dy| from the holder. Under 300 gives a short pass; otherwise a
        // long pass with strength ten times the sum, so 250 + 150 = 400 gives 4000.
        if ((distanceX + distanceY) < 300)
        {
            match.getBall().shortPass(from, from.getAngle());
        } else
        {
            match.getBall().longPass(from,
                    from.getAngle(),
                    ((distanceX + distanceY) * 10));
        }
    }//pass2BestPlayer()

    public String toString()
    {
        String str = "team name:" + _name + " ";

        for (int i = 0; i < NUMBER_OF_PLAYERS; i++)
        {
            if (_players[i] != null)
            {
                str += (" " + _players[i].toString());
            }
        }
        return str;
    }

    /**
     * Returns the field player (goal keeper excluded) closest to the given
     * location by x plus y distance, and stores each player's distances.
     */
    public Player getCloserPlayer(Location location)
    {
        int dX;
        int dY;
        Player bestP = null;
        // A player 10000 or more away is never chosen, and null is returned when no slot
        // qualifies.
        final int maxDist = 10000;
        int tempDist, bestDist = maxDist;
        for (int i = 1; i < NUMBER_OF_PLAYERS; i++)
        {
            // Players with speed -1 are not candidates and keep their old _bDx and _bDy. Because
            // the test below is strict, a tie keeps the lower shirt number.
            if ((_players[i] != null) && (_players[i].getSpeed() != -1))
            {
                dX = Math.abs(_players[i].getX() - location.x);
                dY = Math.abs(_players[i].getY() - location.y);
                _players[i]._bDx = dX;
                _players[i]._bDy = dY;
                tempDist = dX + dY;

                if (tempDist < bestDist)
                {
                    bestDist = tempDist;
                    bestP = _players[i];
                }
            } //if
        } //for
        return bestP;
    }

    public boolean bHoldingBall(Ball b)
    {
        // Possession is judged only from the ball's kicker; with a null kicker, neither team
        // counts as holding.
        Player holder = b.getKicker();
        if ((holder != null) && (_teamNo == holder.getTeam().getTeamNo()))
        {
            return true;
        } else
        {
            return false;
        }
    }//bHoldingBall()

    /**
     * Entry k of names becomes shirt number k + 1. runSpeeds must be at least as long as names,
     * but runSpeeds[0] is never read because the keeper takes no run speed.
     */
    public void createDefaultTeam(String teamName, boolean isHomeForm, String tacticStr,
                                   String[] names, int[] runSpeeds, int holdTeamNo)
    {
        //set the team default direction
        setDirection(isHomeForm ? 1 : 4);
        //load the tactic values/data
        _tactic.loadTactics(tacticStr);

        _name = teamName;
        // incrReal mirrors every offset about the pitch centre for the away side. The keeper sits
        // at HALF_GROUND_HEIGHT + 430 at home and HALF_GROUND_HEIGHT - 430 away, and player 2's x
        // offset of 200 becomes -200.
        int incrReal = isHomeForm ? +1 : -1;
        Player playerTmp = null;
        // Only as many slots as there are names are filled, and any later slots stay null, which
        // every loop skips. A name past the eleventh matches no case, so playerTmp still refers to
        // player 11 and addPlayerWithNumber drops the out-of-range number.
        for (int i = 1; i <= names.length; i++)
        {
            switch (i)
            {
                case 1:
                {
                    // The keeper takes no run speed and is the only one given a default location
                    // as well as a start location.
                    playerTmp = new GoalKeeper(names[i - 1], i, this);
                    playerTmp.setDefLoc(HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT + (incrReal * 430));
                    playerTmp.setLocation(HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT + (incrReal * 430));
                    break;
                }
                case 2:
                {

                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 200), HALF_GROUND_HEIGHT + (incrReal * 315));
                    break;
                }

                case 3:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 100), HALF_GROUND_HEIGHT + (incrReal * 315));
                    break;
                }
                case 4:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * -100), HALF_GROUND_HEIGHT + (incrReal * 315));
                    break;
                }
                case 5:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * -200), HALF_GROUND_HEIGHT + (incrReal * 315));
                    break;

                }
                case 6:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 150), HALF_GROUND_HEIGHT + (incrReal * 180));
                    break;
                }
                case 7:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 0), HALF_GROUND_HEIGHT + (incrReal * 180));
                    break;
                }
                case 8:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * -150), HALF_GROUND_HEIGHT + (incrReal * 180));
                    break;
                }
                case 9:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    // Players 9 and 10 start on the halfway line, at y offset 0, when holdTeamNo
                    // equals this team's number, and otherwise start deeper, at offsets 45 and 150
                    // toward their own keeper.
                    if (holdTeamNo == _teamNo)
                    {
                        playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * -30), HALF_GROUND_HEIGHT + (incrReal * 0));
                    } else
                    {
                        playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 150), HALF_GROUND_HEIGHT + (incrReal * 45));
                    }
                    break;
                }
                case 10:
                {
                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    if (holdTeamNo == _teamNo)
                    {
                        playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 10), HALF_GROUND_HEIGHT + (incrReal * 0));
                    } else
                    {
                        playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * 0), HALF_GROUND_HEIGHT + (incrReal * 150));
                    }
                    break;
                }
                case 11:
                {

                    playerTmp = new Player(names[i - 1], i, this, runSpeeds[i - 1]);
                    playerTmp.setLocation(HALF_GROUND_WIDTH + (incrReal * -150), HALF_GROUND_HEIGHT + (incrReal * 45));
                    break;
                }
            }

            // Home players start at angle 1 and away players at angle 17.
            if (isHomeForm)
            {
                playerTmp.setAngle(1);
            } else
            {
                playerTmp.setAngle(17);
            }
            addPlayerWithNumber(playerTmp, i);

        } //for

    }//createDefaultTeam()

}
