/**
 * Models one player's position and movement on the pitch. Each tick setLocation() moves him: in
 * normal behaviour by the Ball direction tables at _speed, and in WALK_TO_LOCATION along a
 * straight line from where walkTo was called, clamped so he ends exactly on the target and then
 * stops. Match and Tactic steer players through walkTo, setAngle and stops, and poll bStop or
 * getSpeed to know when a walk is over.
 */
public class Player implements HasLocation
{
    protected Location _location;
    protected Location _defLoc;
    protected Location _walkToLocation;
    protected Location _fromLocation;
    protected  int _speed;
    /**
     * _speedX and _speedY are per-step offsets scaled by 100 for the current walk, and _speedIdx
     * counts steps since walkTo.
     */
    protected  int _speedX, _speedY, _speedIdx, _runSpeed;
    private int _angle;
    private String  _name;
    private int _shirtNumber;
    private Team _team;
    private int _runStep;
    protected int _behaviour;

    public static final int DEFAULT_BEHAVIOUR = 1;
    public static final int TACKLING          = 2;
    public static final int HEADING           = 3;
    public static final int SHOOTING          = 4;
    public static final int WALK_TO_LOCATION  = 5;

    public static final int   PLAYER_HEIGHT         = 3;

    /**
     * Distances to the ball on each axis; nothing in this class writes them, so close2ball and
     * veryClose2ball read whatever was last stored.
     */
    public int _bDx, _bDy; 
    
    public Player( int shirtNumber, Team team )
    {
        this("", shirtNumber, team, 0);
    }

    public Player( String name, int shirtNumber, Team team, int runSpeed )
    {
        _name     = name;
        _location = new Location( 0, 0 );
        _defLoc = new Location( 0, 0 );
        _walkToLocation = new Location( 0, 0 );
        _fromLocation = new Location( 0, 0 );
        _angle    = 1; // up
        _speed    = 0;     // not running
        _runSpeed = runSpeed;
        _shirtNumber = shirtNumber;
        _behaviour = DEFAULT_BEHAVIOUR;
        _team    = team;
    }
 
    public Team getTeam()
    {
        return _team;
    }

    public void setTeam( Team team )
    {
        _team = team;
    }

    public int getBehaviour()
    {
        return _behaviour;
    }
    
    public void setBehaviour(int behaviour)
    {
    	_behaviour = behaviour;
    }

    public void setLocation( int x, int y )
    {
        // A new object, so anyone holding the old Location keeps the old coordinates.
        _location = new Location( x, y );
    }
    
    public void setLocation( Location location )
    {
        // Stores the given object itself, so later changes to it move the player.
        _location = location;
    }

    public void setDefLoc( int x, int y )
    {
        _defLoc.x = x;
        _defLoc.y = y;
    }

    // called on each turn, to move player if needed
    public void setLocation()
    {
    	// Normal movement: table value times _speed/100, divided by 100; integer division means a
    	// _speed under 100 does not move him at all.
    	if(_behaviour != WALK_TO_LOCATION) {
        if( _speed == 0 )
            return;

        int speed = _speed/100;
        int hx  = Ball.anglex[_angle];
        int hy  = Ball.angley[_angle];
        _location.x = _location.x + (hx*speed)/100;
        _location.y = _location.y + (hy*speed)/100;
    	}else {
    		if(_walkToLocation.x == _location.x && _walkToLocation.y == _location.y) {
    			stops();
    		}else {
    			// Positions are computed from the start point times the step count rather than
    			// added per tick, so rounding does not build up: step k lands at from +
    			// speedX*k/100.
    			int nx = _fromLocation.x + ( ( _speedX * _speedIdx )/100 );
    			int ny = _fromLocation.y + ( ( _speedY * _speedIdx )/100 );
    			
    			_speedIdx++;
     			// Each axis is clamped so the player cannot pass the target; once an axis matches
     			// it stays put.
     			if(_walkToLocation.x > _location.x) {
     				_location.x = nx;
     				if(_walkToLocation.x < _location.x) _location.x = _walkToLocation.x;
     			}
     			else if(_walkToLocation.x < _location.x) {
     				_location.x = nx;
     				if(_walkToLocation.x > _location.x) _location.x = _walkToLocation.x;
     			}
     			else {
     				// With x already reached, a slow vertical speed is raised to 200 and the angle
     				// set to 1 or 17; ny was computed with the old value, so the change shows from
     				// the next tick.
     				if(_speedY < 0 && _speedY > -200) {
     					_speedY = -200;
     					_angle = 1;
     				} else if(_speedY > 0 && _speedY < 200) {
     					_speedY = 200;
     					_angle = 17;
     				}
     				// A zero vertical speed snaps y straight onto the target so the walk can end.
     				if(_speedY == 0)  _location.y = _walkToLocation.y;
     			}
     			
     			if(_walkToLocation.y > _location.y) {
    				_location.y = ny;
    				if(_walkToLocation.y < _location.y) _location.y = _walkToLocation.y;
     			}else if(_walkToLocation.y < _location.y) {
    				_location.y = ny;
    				if(_walkToLocation.y > _location.y) _location.y = _walkToLocation.y;
     			}else if(_speedX == 0) _location.x = _walkToLocation.x;
     		}
    	}
    }

    public Location getLocation()
    {
        return _location;
    }

    public int getX()
    {
    	return getLocation().x;
    }
    
    public int getY()
    {
    	return getLocation().y;
    }

    public void setSpeed(int speed)
    {
        _speed  = speed;
    }

    public int getSpeed()
    {
        return _speed;
    }

    public int getRunSpeed()
    {
        return _runSpeed;
    }

    public void setName(String name)
    {
        _name  = name;
    }

    public String getName()
    {
        return _name;
    }

    public void setShirtNumber(int number)
    {
        _shirtNumber  = number;
    }

    public int getShirtNumber()
    {
        return _shirtNumber;
    }

    public void setAngle(int angle)
    {
        _angle  = angle;
    }

    public int getAngle()
    {
        return _angle;
    }

    /* check if can touch the ball - put it onfloor*/
    public boolean canTouch(Ball ball)
    {
        // Touching needs the ball within 10 units on both axes and lower than PLAYER_HEIGHT (3).
        int dX = Math.abs(_location.x - ball.getLocation().x);
        int dY = Math.abs(_location.y - ball.getLocation().y);

        if(dX < 10 && dY < 10 && ball.getHeight() < PLAYER_HEIGHT)
            return true;

        return false;

    }
    
    /* if close than we can do something else actions */
    public boolean close2ball()
    {
        if(_bDx < 120 && _bDy < 120 )
            return true;
        return false;
    }
    
    /* if very close to the ball in both the Dx and Dy direction */
    public boolean veryClose2ball()
    {
        if(_bDx < 50 && _bDy < 50 )
            return true;
        return false;
    }
    
    public String toString()
    {
        return
            (""+_shirtNumber+
                "/locX:"+_location.x+"/locY:"+_location.y+"/angle:"+_angle+
                 "/spX:"+_speedX+"/spY:"+_speedY+"/sp:"+_speed+
                "/beh:"+_behaviour+"/name:"+_name + "/WToLocX:"+
                _walkToLocation.x + "/WToLocY:"+
                _walkToLocation.y + "/FlocX:"+
                _fromLocation.x + "/FlocY:"+
                _fromLocation.y + "/DefLocX:"+
                _defLoc.x + "/DefLocY:"+
                 _defLoc.y
                );
    }
    
    public void walkTo(Location location)
    {
    	// Already on the spot: stop at once instead of starting a zero-length walk.
    	if(location.x == _location.x && location.y == _location.y) {
    		_speed = 0;
    		_behaviour = DEFAULT_BEHAVIOUR;
    	}else {
	    	// set WALK_TO_LOCATION behaviour (to player)
	    	// to tell him howto react (speed etc.)
	    	_behaviour = WALK_TO_LOCATION;
	    	// The target object is kept, not copied; _fromLocation is copied field by field
	    	// because _location keeps changing.
	    	_walkToLocation = location;
	    	_fromLocation.x = _location.x;
	    	_fromLocation.y = _location.y;
	    	_speed =  _runSpeed;
	    	_angle = Ball.GetAngle(location.x - _location.x, location.y - _location.y);
	    	// calculate the full moving distance with angle and speed -->>
	        int speed = _speed/100;
	        int hx  = Ball.anglex[_angle];
	        int hy  = Ball.angley[_angle];
	        _speedX = (hx*speed);
	        _speedY = (hy*speed);
	        _speedIdx = 1;
    	}
    }

    public void runs()
    {
    	// Ends any walk and runs in the current direction at run speed.
    	_speed = _runSpeed;
    	_behaviour = DEFAULT_BEHAVIOUR;
    }
    
    public void stops()
    {
    	// set speed to zero and return to default behaviour
    	_speed = 0;
    	_behaviour = DEFAULT_BEHAVIOUR;
    }
   
    public boolean bStop() {
    	// True only when not walking and at rest; a finished walkTo gets here through stops().
    	if(_behaviour == DEFAULT_BEHAVIOUR && _speed == 0)
    		return true;
    	else
    		return false;
    }
    
    public int getRunStep()
    {
        return _runStep;
    }

    public void setRunStep(int runStep)
    {
        _runStep  = runStep;
    }
}
