/**
 * Runs one football match as a tick-driven state machine: the owning canvas calls run() once per
 * tick, which moves the match phase through changing rooms, halves, breaks and analysis screens
 * and, during a half, the play situation held in _action. Each tick of a half, updateBallAction
 * inspects the ball to detect goals, throw-ins, corners and goal kicks, walks the taker into
 * place, and then parks the action in a *_WAIT_INPUT value; countPossession credits the last
 * kicker's team. Both Team objects and the Ball then react with this Match, reading its state
 * through the getters. Team names, formations, player names and speeds must be set before
 * kick-off, because createDefaultTeam reads them.
 */
public class Match implements FootballDimensions 
{
    //match states
    public static final int   CHANGINGROOMS   = 0;
    public static final int   FIRST_HALF     = 1;
    public static final int   HALFTIME      = 2;
    public static final int   SECOND_HALF    = 3;
    public static final int   HT_SHOW_ANALYSIS = 4;
    public static final int   FT_SHOW_ANALYSIS = 5;
    public static final int   FULLTIME      = 6;

    /**
     * Current match phase, one of the seven constants above; run() moves it CHANGINGROOMS,
     * FIRST_HALF, HALFTIME, HT_SHOW_ANALYSIS, SECOND_HALF, FULLTIME, FT_SHOW_ANALYSIS and back to
     * CHANGINGROOMS.
     */
    public int                _state;
    
    public static final int   START_IN_CENTER      = 0;
    public static final int   PLAYING      = 1;
    public static final int   CORNER_KICK  = 2;
    public static final int   CORNER_KICK_WAIT_INPUT  = 3;
    public static final int   THROW_IN  = 4;
    public static final int   THROW_IN_WAIT_INPUT  = 5;
    public static final int   GOAL  = 6;
    public static final int   GOAL_KICK  = 7;
    public static final int   GOAL_KICK_WAIT_INPUT  = 8;
    
    /**
     * Play situation within a half, one of the nine constants above; nothing in this class leaves
     * a *_WAIT_INPUT value except the phase changes in run().
     */
    public int _action ;
    
    private Team[] _team;
    private int[]    _score;
    private Ball   _ball;
    private String[] _teamName = new String[2];
    private String[] _teamForm = new String[2];
    private String[][] _playersName = new String[2][Team.NUMBER_OF_PLAYERS];
    private int[][] _playersSp = new int[2][Team.NUMBER_OF_PLAYERS];
    /**
     * Tick counter for the pause after a goal, counted up to GOAL_IDX_MAX.
     */
    private int  _goalIdx;
    /**
     * 1-based number of the team taking the current throw-in, corner or goal kick; _team is
     * indexed with _actTeamNo-1.
     */
    private int _actTeamNo;
    private int _actShirtNo;
    private Player _actPlayer;

    /**
     * 40 ticks, which at SEC_PER_MIN = 20 is two minutes of match clock, since _time keeps running
     * during the goal pause.
     */
    private static int GOAL_IDX_MAX = 40;
    //variables for THROW_IN action
    private static Location _throwInLoc; //location from where the ball goes into side out line
    
    //variables for CORNER_KICK action
    private Location cornerBallLoc = new Location();
    /**
     * Angle the corner taker is turned to once he stands on cornerBallLoc.
     */
    private int cornerAng = 1;
    
    
    /**
     * Ticks per match minute: a half lasts 45 * 20 = 900 ticks, the breaks 40 ticks and the
     * analysis screens 80 ticks.
     */
    public static final int  SEC_PER_MIN  = 20;

    /**
     * Match clock in ticks; it is not reset at half time, so full time comes at 1800.
     */
    private int _time;
    /**
     * Tick counter for breaks and analysis screens, reset at each phase change.
     */
    private int _time2;
    private String    _goalPlayerName = "";
    /**
     * 1-based number of the kicking-off team: 1 at the start, 2 for the second half, and after a
     * goal the team that conceded.
     */
    private int _openBallTeamNo = 1;
    
    /**
     * Possession ticks per team, indexed by team number minus one.
     */
    public int[]  _posse = new int[2];
    /**
     * Corners won per team, with the same indexing.
     */
    public int[]   _corner = new int[2];
    
    public gameCanvas _parentCanvas; 

    /**
     * Team 0 gets direction 1 and team 1 gets direction 4. The ball
     * starts at (300, 450), the centre of the 600 x 900 pitch.
     */
    public Match( gameCanvas parentCanvas )
    {
        System.out.println("m s");
        _state   = CHANGINGROOMS;
        _parentCanvas = parentCanvas;
        
        _team    = new Team[2];
        _score   = new int[2];

        _team[0]      = new Team("You", 1);
        _team[0].setDirection(1);
        _team[1]     = new Team( "Comp", 2);
        _team[1].setDirection(4);
        
        _ball    = new Ball();
        _ball.setLocation(new Location(HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT));
        System.out.println("m e");
    }

    /**
     * Advances the match by one tick: first the phase switch, then a pending kick-off, then set
     * pieces and possession during a half, then the teams and the ball react. Every timer here is
     * a tick count, so the canvas must keep calling it.
     */
    public void run()
    {
        switch( _state )
        {
            case CHANGINGROOMS:
                //score
                _score[0] = 0; _score[1] = 0;
                _time2    = 0; _time = 0;
                _state    = FIRST_HALF;
                _action   = START_IN_CENTER;
                _openBallTeamNo = 1;
                _posse[0] = 0;
                _corner[0] = 0;
                _posse[1] = 0;
                _corner[1] = 0;
                break;

            case FIRST_HALF:
                // Pre-increment, so the half ends on the 900th tick spent in FIRST_HALF.
                if( ++_time == 45 * SEC_PER_MIN )
                {
                    TonePlayer.playSound(2, this);
                    _state    = HALFTIME;
                    _time2    = 0;
                    _action   = PLAYING;
                    System.out.println("HT");
                }
                break;

            case HALFTIME:
                if( ++_time2 == 2 * SEC_PER_MIN )
                {
                    _state    = HT_SHOW_ANALYSIS;
                    _time2    = 0;
                    System.out.println("HT SA");
                }
                break;
                
            case SECOND_HALF:
                // Compares against 1800 because _time carried over from the first half, so the
                // second half is again 900 ticks.
                if( ++_time == 2*45 * SEC_PER_MIN )
                {
                    // game finished
                    TonePlayer.playSound(2, this);
                    _state    = FULLTIME;
                    _time2    = 0;
                    _action   = PLAYING;
                    System.out.println("FT");
                }
                break;

            case HT_SHOW_ANALYSIS:
                if( ++_time2 == 4 * SEC_PER_MIN )
                {
                    TonePlayer.playSound(2, this);
                    _state    = SECOND_HALF;
                    _action   = START_IN_CENTER;
                    // The second half is kicked off by team 2 whatever happened in the first.
                    _openBallTeamNo = 2;
                    System.out.println("SH");
                }
                break;

            case FT_SHOW_ANALYSIS:
                if( ++_time2 == 4 * SEC_PER_MIN )
                {

                    _state    = CHANGINGROOMS;
                    _time2    = 0;
                    // After the final analysis the canvas leaves the pitch; the state is back at
                    // CHANGINGROOMS, so a later run() starts a fresh match.
                    _parentCanvas.endFBGround();
                    System.out.println("END");
                }
                break;
                
            case FULLTIME:
                if( ++_time2 == 2 * SEC_PER_MIN )
                {
                    _state    = FT_SHOW_ANALYSIS;
                    _time2    = 0; _time = 0;
                    System.out.println("FT SA");
                }
                break;
        }
        
        // Also reached after every goal, because the goal pause ends in START_IN_CENTER: the ball
        // returns to the centre spot and both teams are rebuilt from the stored names, formations
        // and speeds.
        if( _action == START_IN_CENTER )
        {
            _ball.setLocation(new Location(HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT));
            if(_state == FIRST_HALF)
            {
                // The second argument is true for team 0 in the first half and for team 1 in the
                // second.
                _team[0].createDefaultTeam(_teamName[0], 
                						   true,
                                           _teamForm[0],
                                           _playersName[0],
                                           _playersSp[0], _openBallTeamNo);
                
                _team[1].createDefaultTeam(_teamName[1],
                			               false,
                                           _teamForm[1],
                                           _playersName[1],
                                           _playersSp[1], _openBallTeamNo);
                //Ball.shoot(Player shooter, int angle, int speed)
                Location ballLoc = getBall().getLocation();
                // In the first half, the number 10 of the team _openBallTeamNo names plays the
                // opening pass toward its number 9. Both players must exist after
                // createDefaultTeam.
                Player shooter  = _team[_openBallTeamNo-1].getPlayerWithNumber(10);
                Player playerTo = _team[_openBallTeamNo-1].getPlayerWithNumber(9);
                // The direction is taken from the offset between number 9 and the centre spot, and
                // the pass is struck at speed 600.
                int angle = Ball.GetAngle(playerTo.getX()-ballLoc.x, playerTo.getY()-ballLoc.y);
                _ball.shoot(shooter, angle, 600);
                
            } else {
	        	//SECOND_HALF
	        	_team[0].createDefaultTeam(_teamName[0], 
	        			   				   false,
	        			                   _teamForm[0],
	        			                   _playersName[0],
	        			                   _playersSp[0], _openBallTeamNo);
	        	_team[1].createDefaultTeam(_teamName[1],
	        			           		   true,
	        			                   _teamForm[1],
	        			                   _playersName[1],
	        			                   _playersSp[1], _openBallTeamNo);
            }
            // In the second half the teams are rebuilt, but no opening pass is played.
            _action = PLAYING;
        }
        
        // Set pieces and possession only progress during the halves; in breaks only the reactions
        // below run.
        if(_state == FIRST_HALF || _state == SECOND_HALF) {
	        updateBallAction();
	        // ball xy ok - we can count posse
	        if(_action == PLAYING) countPossession();
        }
        
        // At FULLTIME the players stop reacting but the ball still does.
        if(_state != FULLTIME) {
	        _team[0].react(this);
	        _team[1].react(this);
        }
        _ball.react(this);
    }

    private void countPossession()
    {
		// One tick goes to the last kicker's team; e.g. 900 ticks with a team 1 player as last
		// kicker add 900 to _posse[0]. Before anyone has touched the ball nobody is credited.
		Player posP = _ball.getLastKicker();
		if(posP != null) {
			_posse[posP.getTeam().getTeamNo()-1]++;
		}
    }

    private void updateBallAction()
    {
        // The Location returned here is edited by the throw-in and goal-kick code below and handed
        // back through setLocation.
        Location ballLoc = _ball.getLocation();
        if(_action == PLAYING) {
        	// bGoal is asked with each team's direction and tests the end that direction attacks:
        	// team 0 (direction 1) scores past y < 0, team 1 (direction 4) past y > GROUND_HEIGHT.
        	if( bGoal(_team[0].getDirection()) )
        	{
        	    _score[0]++;
                _action = GOAL;
                _goalIdx = 0;
                TonePlayer.playSound(2,this);
             }
             if( bGoal(_team[1].getDirection()) )
        	 {
            	_score[1]++;
                _action = GOAL;
                _goalIdx = 0;
                TonePlayer.playSound(2, this);
             }
        	 // Past the right touchline the team that did not kick last throws in; its nearest
        	 // player walks to x 610 at the ball's y, and the ball is stopped until he arrives.
        	 if(ballLoc.x > GROUND_WIDTH)
        	 {
        		_action = THROW_IN;
        		TonePlayer.playSound(2, this);
        		_throwInLoc = new Location(610, ballLoc.y);
        		// A last kicker must be recorded here; getOppTeamNo gives the 1-based number of
        		// the other team.
        		_actTeamNo = _ball.getLastKicker().getTeam().getOppTeamNo();
        		Player p = _team[_actTeamNo-1].getCloserPlayer(_throwInLoc);
        		_actShirtNo = p.getShirtNumber();
        		p.walkTo(_throwInLoc);
        	    _ball.stop();
        	 }
        	if(ballLoc.x < 0)
       	 	{
        		_action = THROW_IN;
        		TonePlayer.playSound(2, this);
        		_throwInLoc = new Location(-10, ballLoc.y);
        	 	_actTeamNo = _ball.getLastKicker().getTeam().getOppTeamNo();
        	 	Player p = _team[_actTeamNo-1].getCloserPlayer(_throwInLoc);
        	 	_actShirtNo = p.getShirtNumber();
        	 	p.walkTo(_throwInLoc);
        	    _ball.stop();
        	}
        	// Goal-line checks are skipped after a goal, since bGoal fires on the same y < 0 or y
        	// > GROUND_HEIGHT condition.
        	if(_action != GOAL) {
	        	if( ballLoc.y < 0)
	        	{
	        	  // A last kicker from a direction-1 team attacks this end, so the defenders
	        	  // restart with a goal kick by their number 1; otherwise the attackers win a
	        	  // corner.
	        	  int touchDir= _ball.getLastKicker().getTeam().getDirection();
	        	  _actTeamNo = _ball.getLastKicker().getTeam().getOppTeamNo();
	        	  if(touchDir == 1) { 
	        		  TonePlayer.playSound(2,this);
	        		  //attacking up -> GOAL_KICK 
	        		  _action = GOAL_KICK;
	        		  Location gk = new Location(230, 36);
	        		  _team[_actTeamNo-1].getPlayerWithNumber(1).walkTo(gk);
	        	  } else {
	        		//attacking down -> CORNER_KICK UP.
	        		 TonePlayer.playSound(2,this);
	        		_action = CORNER_KICK;
	        		_corner[_actTeamNo-1]++;
	        		// The corner side follows the half the ball left by: x below 300 gives the
	        		// corner at (0, 0), otherwise (GROUND_WIDTH, 0), each with its own facing
	        		// angle.
	        		if(ballLoc.x < HALF_GROUND_WIDTH) {
	        			cornerBallLoc = new Location(0, 0);
	        			cornerAng = 10;
	        			_actPlayer = _team[_actTeamNo-1].getCloserPlayer(cornerBallLoc);
	        			_actPlayer.walkTo(cornerBallLoc);
	        		}else {
	        			cornerBallLoc = new Location(GROUND_WIDTH, 0);
	        			cornerAng = 24;
	        			_actPlayer = _team[_actTeamNo-1].getCloserPlayer(cornerBallLoc);
	        			_actPlayer.walkTo(cornerBallLoc);
	        		}
	        	  }
	        	}else if( ballLoc.y > GROUND_HEIGHT)
	        	{	       		
	        		  // Mirror for y > GROUND_HEIGHT: a direction-1 team crossed its own goal
	        		  // line, so the opponents get a corner; otherwise the defenders get a goal
	        		  // kick.
	        		  int touchDir= _ball.getLastKicker().getTeam().getDirection();
		        	  _actTeamNo = _ball.getLastKicker().getTeam().getOppTeamNo();
		        	  if(touchDir == 1) { 
		        		//attacking up -> CORNER_KICK DOWN.
		        		 TonePlayer.playSound(2,this);
		        		_action = CORNER_KICK;
		        		_corner[_actTeamNo-1]++;
		        		if(ballLoc.x < HALF_GROUND_WIDTH){
		        			cornerBallLoc = new Location(0, GROUND_HEIGHT);
		        			cornerAng = 8;
		        			_actPlayer = _team[_actTeamNo-1].getCloserPlayer(cornerBallLoc);
		        			_actPlayer.walkTo(cornerBallLoc);
		        		}else {
		        			cornerBallLoc = new Location(GROUND_WIDTH, GROUND_HEIGHT);
		        			cornerAng = 26;
		        			_actPlayer = _team[_actTeamNo-1].getCloserPlayer(cornerBallLoc);
		        			_actPlayer.walkTo(cornerBallLoc);
		        		}
		        		  
		        	  } else {
		        		  // attacking down -> GOAL_KICK
		        		  TonePlayer.playSound(2,this);
		        		  _action = GOAL_KICK;
		        		  Location gk = new Location(230, 864);
		        		  _team[_actTeamNo-1].getPlayerWithNumber(1).walkTo(gk);
		        	  } 
	        	}
		        	  
	        }
   	 	}
        // The chosen player is found again by shirt number; once his speed is 0 (walkTo ends in
        // stops()), the ball is put on the touchline at x 0 or GROUND_WIDTH, keeping its y, and he
        // is turned for that side.
        if(_action ==  THROW_IN) {
        	// wait for Team that should throw in
        	Player p = _team[_actTeamNo-1].getPlayerWithNumber(_actShirtNo);
        	if(p.getSpeed() == 0) {
        		_action = THROW_IN_WAIT_INPUT;
        		if(_throwInLoc.x < 0) {
        			p.setAngle(9);
        			ballLoc.x = 0;
        			_ball.setLocation(ballLoc);
        		}else {
        			p.setAngle(25);
        			ballLoc.x = GROUND_WIDTH;
        			_ball.setLocation(ballLoc);
        		}
        	}
        }
        else if( _action == GOAL )
        {
             // On the 40th tick after the goal play returns to START_IN_CENTER.
             _goalIdx++;
            if( _goalIdx >= GOAL_IDX_MAX ){
                _action  = START_IN_CENTER;
                _goalIdx = 0;
            }
        }
        else if( _action == GOAL_KICK )
        {
        	// wait for the ball to stop, then place it for the goalkeeper
        	if(_ball._ballMoves == false) {
        	_action = GOAL_KICK_WAIT_INPUT;
        		// The ball is placed for the keeper only if it came to rest beyond a goal line:
        		// the top end puts it at y GOAL_BOX_HEIGHT, the bottom end at y 844.
        		if(ballLoc.y < 0) {
            		ballLoc.x = 230;
            		ballLoc.y = GOAL_BOX_HEIGHT;
            		_ball.setLocation(ballLoc);
        			_team[_actTeamNo-1].getPlayerWithNumber(1).setAngle(17);
        		}else if(ballLoc.y > GROUND_HEIGHT) {
	            		ballLoc.x = 230;
	            		ballLoc.y = 844;
	            		_ball.setLocation(ballLoc);
	        			_team[_actTeamNo-1].getPlayerWithNumber(1).setAngle(1);
	        	} 
        	}
       
        }else if(_action == CORNER_KICK) {
        	// wait for oppTeam to go to ball and then wait for input
        	if(_ball._ballMoves == false) {
	    		// Once the ball stops it is pinned to the corner spot each tick, and the action
	    		// waits until the taker reports bStop, meaning his walk is over.
	    		_ball.setLocation(cornerBallLoc);
	    		if(_actPlayer.bStop()) {
	    			_actPlayer.setAngle(cornerAng);
	    			_action = CORNER_KICK_WAIT_INPUT;
	    		}
	    		
	    	}
        }
		
    }

    /**
     * Returns true when the ball is past the goal line that teamTopDir attacks and strictly
     * between x 250 and 350; it then stops the ball, records the scorer's name and hands the next
     * kick-off to the scorer's opponents. Directions other than 1 and 4 never score.
     */
    private boolean bGoal(int teamTopDir)
    {
        Location ballLoc = _ball.getLocation();
        if(teamTopDir == 1) { 
            if( ballLoc.x > 250 && ballLoc.x < 350 &&
            	ballLoc.y < 0 ) 
            {
          	    _ball.stop();
          	    Player goalP = _ball.getLastKicker();
          	    if(goalP != null) {
          	    	_goalPlayerName = goalP.getName();
          	    	_openBallTeamNo = goalP.getTeam().getOppTeamNo();
          	    }
                return true;
            }
        }
        else if( teamTopDir == 4 &&
                 ballLoc.x > 250 && ballLoc.x < 350 &&
                 ballLoc.y > GROUND_HEIGHT )
        {
            _ball.stop();
            Player goalP = _ball.getLastKicker();
      	    if(goalP != null) {
      	    	_goalPlayerName = goalP.getName();
      	    	_openBallTeamNo = goalP.getTeam().getOppTeamNo();
      	    }
            return true;
        }
        
        return false;
        
    }
    
    /**
     * True when p faces the goal he attacks while the ball is within 226 of that line: direction 1
     * needs ball y < 226 and angle 1 to 7 or 27 and above, any other direction ball y > 674 (900 -
     * 226) and angle 11 to 23. Only the ball's y and the player's angle are tested.
     */
    public boolean bInShootingRange(Player p)
    {
    	int ballY   = _ball.getLocation().y;
    	int pAng    = p.getAngle();
    	
        if(p.getTeam().getDirection()==1) { 
        	if( ballY < 226 &&
        		((pAng >=1 && pAng <=7 ) || pAng >= 27))
        	{
        		return true;
        	}
        }else {
        	if( ballY > 674 &&
	            pAng >= 11 && pAng <=23)
	        	
	        {
	        	return true;
	        }
        }
        return false;
    }
    
    public void setTeamName( int teamNo, String teamName )
    {
        _teamName[ teamNo ]   = teamName;
    }
    
    public String getTeamName( int teamNo )
    {
        return _teamName[ teamNo ];
    }
    
    public void setTeamForm( int teamNo, String teamForm )
    {
        // Formations are stored trimmed, ready for createDefaultTeam at the next kick-off.
        _teamForm[ teamNo ]   = teamForm.trim();
    }
    
    public String getTeamForm( int teamNo )
    {
        return _teamForm[ teamNo ];
    }
    
    public void setTeamPlayerName( int teamNo, int shirtNo, String name )
    {
        // shirtNo is 1-based, so shirt 1 fills slot 0.
        _playersName[ teamNo ][ shirtNo-1 ] = name.trim();
    }
    
    public void setTeamPlayerSp( int teamNo, int shirtNo, String sp )
    {
        try
        {
            // The text speed is scaled by 50, e.g. " 6 " becomes 300; an unparsable value leaves
            // the earlier speed and only prints a message.
            int i = Integer.parseInt( sp.trim() ) * 50;
            _playersSp[ teamNo ][ shirtNo-1 ] = i;
        }
        catch ( NumberFormatException e )
        {
            System.out.println( "exec in setTeamPlayerSp, shirtNo:"+shirtNo+e );
        }
    }

    public void setTeam( Team team, int teamNo )
    {
        // Only team numbers 1 and 2 are accepted; any other number is ignored.
        if( teamNo-1 >= 0 && teamNo-1 < 2 )
            _team[ teamNo-1 ]  = team;
    }
    
    public int getTime()
    {
        return _time;
    }

    public void setScore( int scoreTeam1, int scoreTeam2 )
    {
        _score[0]  = scoreTeam1;
        _score[1]  = scoreTeam2;
    }

    public int getScore( int teamNo )
    {
        // Any number other than 2 reads team 1's score.
        if( teamNo == 2 )
            return _score[1];
        return _score[0];
    }

    public void setState( int state )
    {
        _state  = state;
    }

    public int getState()
    {
        return _state;
    }

    public Team getTeam( int teamNo )
    {
        if( teamNo == 2 )
            return _team[1];
        return _team[0];
    }

    public Team getTeam( String teamName )
    {
        // Returns the opponent of the named team: if team 0 has the name, team 1 comes back, and
        // any other name gives team 0.
        if( _team[0].getName().equals(teamName) )
            return _team[1];
        return _team[0];
    }

    public Ball getBall()
    {
        return _ball;
    }


    public int getActTeamNo()
    {
        return _actTeamNo;
    }


    public int getActShirtNo()
    {
        return _actShirtNo;
    }

    public Player getActPlayer()
    {
        return _actPlayer;
    }

    public String getGoalPlayerName() {
    	return _goalPlayerName;
    }

    public String toString()
    {
        String ret = "";
        // Teams that are null are left out of the text.
        if( _team[0]!=null )
            ret += "Team 1 "+_team[0].getName()+" "+_team[0];
        if( _team[1]!=null )
            ret += "Team 2 "+_team[1].getName()+" "+_team[1];
        return ret;
    }

}
