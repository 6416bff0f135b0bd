/*
 * Draws a scrolling football pitch and its match, and turns keypad input into player movement,
 * kicks and set pieces. Key presses are stored as flags in bKeyPressed. run() reads those flags
 * for the current set piece or open play and then advances the Match. draw() paints grass, lines,
 * ball, players and goals through the Camera offset, then overlays the score, time, radar, banners
 * or statistics. initHugeGraphics() must succeed before draw() shows anything, and free() releases
 * the images and sends the match back to CHANGINGROOMS.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FootballGround implements FootballDimensions
{
	// Player & ball images
	private Image players_img[]= new Image[2];
	/**
	 * Sprite sheet for the ball; paintBall cuts one square frame out of it using the bPos table.
	 */
	public Image BALL_IMG;
	/**
	 * Marker drawn three times around the player of team 1 who is closest to the ball.
	 */
	public Image selImage;
	public Image goalNorthImg1, goalSouthImg1;
	public Image goalNorthImg2, goalSouthImg2;
	
	// Grass image
	private Image grassSquareImage;
    
    // Display
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    
    // Fonts and Colors
    private static final int SCORE_COLOR = 0x000000;
    private static final Font SCORE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final Font BIG_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private static final Font MED_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final int SHADOW_COLOR = 0x6600;
    
    // Match Object
    private Match _match;
    
    // Camera object
    private Camera _camera;
    
    // Radar
    private Radar _radar;
    
    // Selected player
    private Player _controlledPlayer;
    
    /**
     * Set only after every image has loaded; draw() paints nothing while it is false, and free()
     * clears it so the next initHugeGraphics reloads.
     */
    boolean _bImgLoaded = false;
    
    // Ball sprite frames: source x, source y, size
    int bPos[][] = new int[][]{
    	{0,0,10}, {11,0,12}, {24,0,14}, {39,0,16}, {56,0,18},
    	{75,0,20}, {96,0,22}, {119,0,24}, {0,16,8},	{9,16,8},
    	{18,16,8}, {27,16,8}
    };
    
    /**
     * Pixel nudge per sprite column (frame/2) added to a player's drawn position; py holds the
     * matching vertical nudge.
     */
    int px[] = new int[]{0, -4, -6, -4, 0, 4, 6, 4,}; 
    int py[] = new int[]{-6, -4, 0, 4, 6, 4, 0, -4,};
    
    /**
     * Flags 0 to 7 are the eight keypad directions, 8 is shoot (star), 9 is long pass or set-piece
     * confirm (zero), 10 is short pass (pound); keyPressed sets at most one of them.
     */
    boolean bKeyPressed[] = new boolean[11];
    
    /**
     * Keeps the screen size for centring and clipping, and builds the radar from 2000/w using
     * integer division (w = 176 gives 11).
     */
    public FootballGround(Match m, int w, int h)
    {
    	System.out.println("Fg-c s");
    	
        SCREEN_WIDTH = w;
        SCREEN_HEIGHT = h;
		
		_controlledPlayer = null;
		// Radar Object
		_radar = new Radar(2000/w);
		
		// Match object
		_match = m;
		
		// Camera object
		_camera = new Camera(SCREEN_WIDTH, SCREEN_HEIGHT);
		// The camera starts at the centre of the pitch and then tracks the ball, so every paint
		// helper subtracts the camera location to get screen coordinates.
		_camera.setLocation(new Location(HALF_GROUND_WIDTH,HALF_GROUND_HEIGHT));
		_camera.follow(_match.getBall());
		
		System.out.println("Fg-c e");
    }
    
    /**
     * Chooses one shirt sheet per team and loads all pitch images; returns at once if they are
     * already loaded.
     */
    public void initHugeGraphics()
    {
    	if( _bImgLoaded )
    		return;
    	
    	System.out.println("fg.initHugeGraphics");
    	
    	String strCountries[] = {"GRE", "POR", "RUS", "SPA", "CRO",
    			"ENG", "FRA", "SWI", "BUL", "DEN",
    			"ITA", "SWE", "CZE", "GER", "LAT",
    			"NET"};
    	
    	byte shirt[][] = new byte[][]{
    			{2,3}, {0,3}, {3,2}, {0,3}, {0,2},
    			{3,0}, {2,3}, {0,3}, {3,0}, {0,3},
    			{2,3}, {1,1}, {0,3}, {3,2}, {0,3},
    			{0,3}
    	};
    	
    	byte c1=0, c2=0;

    	
    	// Team 0 takes the first shirt of the country whose lower-cased code matches its name; an
    	// unmatched name leaves shirt 0.
    	for(int i=0; i<16; i++)
        {
        	if( _match.getTeamName(0).equals(strCountries[i].toLowerCase()) )
        	{
        		c1 = shirt[i][0];
        		break;
        	}
        }
        // Team 1 takes its own first shirt unless that equals team 0's shirt, then its second. For
        // example, ENG {3,0} against BUL {3,0} gives c1 = 3, and BUL's first is also 3, so c2 = 0.
        for(int i=0; i<16; i++)
        {
        	if( _match.getTeamName(1).equals(strCountries[i].toLowerCase()) )
        	{
        		if( c1 == shirt[i][0] )
        			c2 = shirt[i][1];
        		else
        			c2 = shirt[i][0];
        		
        		break;
        	}
        }
        System.out.println("c1:" + c1 + " c2:" + c2);
    	
		try
		{
			// Sheet file names are built from the shirt index, so c1 = 2 loads "/players_2.png".
			players_img[0]= Image.createImage("/players_"+c1+".png");
			players_img[1]= Image.createImage("/players_"+c2+".png");
			BALL_IMG = Image.createImage("/balls.png"); 
			
			// Requests garbage collection after the player and ball sheets and before the goal
			// images are loaded.
			Runtime.getRuntime().gc();
			
			goalNorthImg1 = Image.createImage("/north-goal1.png");
			goalNorthImg2 = Image.createImage("/north-goal2.png");
			goalSouthImg1 = Image.createImage("/south-goal1.png");
			goalSouthImg2 = Image.createImage("/south-goal2.png");
			selImage = Image.createImage("/sel.png");
			grassSquareImage = Image.createImage("/grass.png");
			
			// Reached only if no load threw; on failure the flag stays false, draw stays blank and
			// a later call tries again.
			_bImgLoaded = true;
		} catch(Exception e) {
			System.out.println("err. fg.ihg:" + e);
		}
    }
    
    /**
     * Drops every image reference and clears the loaded flag, so draw() stops painting until
     * initHugeGraphics runs again.
     */
    public void free()
    {
    	players_img[0]= null;
		players_img[1]= null;
		
		goalNorthImg1 = null;
		goalNorthImg2 = null;
		goalSouthImg1 = null;
		goalSouthImg2 = null;
		selImage = null;
		grassSquareImage = null;
		BALL_IMG = null;
		
		// Writes the match state directly, moving it to CHANGINGROOMS.
		_match._state = Match.CHANGINGROOMS;
		_bImgLoaded = false;
		
    	Runtime.getRuntime().gc();
    }

	
    
	/**
	 * Once per tick. During either half it handles input for the current action: corner, throw-in,
	 * goal kick or open play. It always calls _match.run() last, so the match advances in every
	 * state.
	 */
	public void run()
	{	
    	if(	_match.getState() == Match.FIRST_HALF
    		|| _match.getState() == Match.SECOND_HALF)
    	{
    		if( _match._action == Match.CORNER_KICK )
    		{
    			if( _match.getActTeamNo()==2 )
    			{
	    			move_selected_player();
    			}
    		}
    		else if( _match._action == Match.CORNER_KICK_WAIT_INPUT )
    		{
    			move_corner_kick_player();
    		}
    		else if( _match._action == Match.THROW_IN )
    		{
    			if( _match.getActTeamNo()==2 )
    			{
	    			move_selected_player();
    			}
    		}
    		else if( _match._action == Match.THROW_IN_WAIT_INPUT )
    		{
	    		move_throw_in_player();
    			if( _match.getActTeamNo()==2 )
    			{
    	    		move_selected_player();
    			}
    		} else if( _match._action == Match.GOAL_KICK_WAIT_INPUT ) {
    			move_goal_kick_player();
    		} else if( _match._action == Match.PLAYING ) {
	    		move_selected_player();
    		}
    	}
    	
		//Run Match
    	_match.run();
	}
	
	/**
	 * Team 1 waits for the zero key and consumes that flag before kicking; any other team kicks at
	 * once. Both kick at power 4000 along the taker's current angle and then resume play.
	 */
	private void move_corner_kick_player()
	{
		if( _match.getActTeamNo() == 1)
		{
			// Without the confirm key the taker stays put and the corner is retried on the next
			// tick.
			if( bKeyPressed[9] != true )
				return;
			
			bKeyPressed[9] = false;
			// Player
			Player p = _match.getActPlayer();
			
			_match.getBall().cornerKick(p, p.getAngle(), 4000);
		
			_match._action = Match.PLAYING;
		} else {
			Player p = _match.getActPlayer();
			
			_match.getBall().cornerKick(p, p.getAngle(), 4000);
		
			_match._action = Match.PLAYING;
		}
	}
	
	/**
	 * Resumes open play right away; no input is read for a goal kick.
	 */
	private void move_goal_kick_player()
	{		
		_match._action = Match.PLAYING;
	}
	
	/**
	 * Picks a throw angle from the touchline and the up/down keys. Team 1 throws on the zero key
	 * along the angle already stored on the thrower, which is the one set on an earlier tick. Team
	 * 2 throws at once toward a teammate at power 3500.
	 */
	private void move_throw_in_player()
	{
		Location ball_pos = _match.getBall().getLocation();
		
		// Player
		Team actTeam = _match.getTeam(_match.getActTeamNo());
		Player p = actTeam.getPlayerWithNumber(_match.getActShirtNo());
				
		int theta=9;  // Initial shoot direction
		
		// On the left line (x <= 0) the base angle is 9, which is the code the right key gives; up
		// turns it to 5 and down to 13. On the right line the base is 25, the left-key code, with
		// up giving 29 and down 21.
		if( ball_pos.x <= 0 ) 
		{
			theta = 9;
			if( bKeyPressed[1] )
				theta = 5;
			if( bKeyPressed[6] ) 
				theta = 13;
		} else {
			theta = 25;
			if( bKeyPressed[1] )
				theta = 29;
		
			if( bKeyPressed[6] ) 
				theta = 21;
		}
		
		// Team 2 aims at its number 9, or at number 10 when the thrower is number 9. The angle
		// comes from Ball.GetAngle of the offset from the ball to that teammate.
		if( _match.getActTeamNo() == 2 )
		{
			int no = 10;
			
			if( _match.getActShirtNo() != 9 )
				no =9; 
			
			Player closePlayer = _match.getTeam(_match.getActTeamNo()).getPlayerWithNumber(no);
			theta = Ball.GetAngle(closePlayer.getX()-ball_pos.x, closePlayer.getY() - ball_pos.y);
		}
    	
		// The thrower's angle is still the previous one here, because setAngle only runs at the
		// end of this method.
		if(_match.getActTeamNo() == 1)
		{
			if( bKeyPressed[9] )
			{
				bKeyPressed[9] = false;
			
				_match.getBall().throwIn(p, p.getAngle(), 3000);
					
				_match._action = Match.PLAYING;
			}
		} else {
			_match.getBall().throwIn(p, theta, 3500);
					
			_match._action = Match.PLAYING;
		}
		
		// Runs on every tick, thrown or not, so the thrower turns to face the chosen direction
		// while waiting.
		p.setAngle(theta);
	}
	
	/**
	 * Control always passes to team 0's player nearest the ball; the previously controlled player
	 * is stopped when control moves. Direction flags steer the new player, and during PLAYING the
	 * action keys kick if the player can touch the ball.
	 */
	private void move_selected_player()
	{
		Team actTeam = _match.getTeam(0);
		
		// Get a new closer player
		Player closerPlayer = actTeam.getCloserPlayer(_match.getBall().getLocation());
		
		// Unselect ex. closer player
		if( _controlledPlayer != closerPlayer && _controlledPlayer != null )
		{
			_controlledPlayer.stops();
		}
		
		// Update active player
		_controlledPlayer = closerPlayer;

    	// Move selected player
    	int theta = 0;
    					
		// Diagonals are checked before straight directions, so only one direction wins. Angle
		// codes go up by 4 per keypad step clockwise: up 1, up-right 5, right 9, down-right 13,
		// down 17, down-left 21, left 25, up-left 29.
		if (bKeyPressed[0])
		{
			theta = 29;
		}
		else if (bKeyPressed[2])
		{
			theta = 5;
		}
		else if (bKeyPressed[5])
		{
			theta = 21;
		}
		else if (bKeyPressed[7])
		{
			theta = 13;
		}
		else if (bKeyPressed[1])
		{
			theta = 1;
		}
		else if (bKeyPressed[4])
		{
			theta = 9;
		}
		else if (bKeyPressed[6])
		{
			theta = 17;
		}
		else if (bKeyPressed[3])
		{
			theta = 25;
		}
		
		// An angle of 0 means no direction flag is set, so the player stands still.
		if( theta != 0 )
		{
			closerPlayer.setAngle(theta);
			closerPlayer.runs();
		}
		else
			closerPlayer.stops();
		
		// Shoot
		if( _match._action == Match.PLAYING )
		{
			// Action flags are cleared even when the player cannot reach the ball, so a press is
			// never kept for later. With no action key, a player in reach dribbles the ball with
			// slowMove.
			if (bKeyPressed[8])
			{
				bKeyPressed[8] = false;
				
				if( closerPlayer.canTouch(_match.getBall()) )
					_match.getBall().shoot(closerPlayer, _controlledPlayer.getAngle(), 4000);
			} else if (bKeyPressed[9]) {
				bKeyPressed[9] = false;
				
				if( closerPlayer.canTouch(_match.getBall()) )
					_match.getBall().longPass(closerPlayer, _controlledPlayer.getAngle(), 3000);
			} else if (bKeyPressed[10]) {
				bKeyPressed[10] = false;
				
				if( closerPlayer.canTouch(_match.getBall()) )
					_match.getBall().shortPass(closerPlayer, _controlledPlayer.getAngle());
			} else {
				if( closerPlayer.canTouch(_match.getBall()) )
					_match.getBall().slowMove(closerPlayer);
			}
		}
	}
	
    
    /**
     * Paints one frame in back-to-front order: grass, lines, ball and players, goals, then the
     * overlay. Any exception is printed and ends only that frame.
     */
    public void draw(Graphics g)
	{		
    	if(!_bImgLoaded)
    		return;
    	
    	try
    	{
			// Paint grass field
			paintGrass(g);
			
			// Paint field lines
			paintLines(g);
			
			if( _match != null )
			{
				// A ball lower than a player is drawn first so players cover it; a higher ball is
				// drawn after them and appears in front.
				if( _match.getBall().getHeight() < Player.PLAYER_HEIGHT )
				{
					// Paint ball
					paintBall(g);
			
					// Paint players
					paintPlayers(g);
				} else {
					// Paint players
					paintPlayers(g);
					
					// Paint ball
					paintBall(g);
				}
				
				// Goal frames are drawn after players and ball, so they cover both.
				paintGoalBox(g);
	
				if( _match.getState() == Match.HT_SHOW_ANALYSIS
						|| _match.getState() == Match.FT_SHOW_ANALYSIS )
				{
					paintAnalysis(g);
				} else {
		
					// Paint Score
					paintScore(g);
					
					// Paint time
					paintTime(g);
					
					// Paint Radar
					paintRadar(g);
					
					// Banners are centred with (SCREEN_WIDTH - textWidth) / 2; the goal banner
					// adds the scorer's name 30 px lower.
					if(_match._action == Match.GOAL)
					{
						g.setColor(0xff0000);
						g.setFont(BIG_FONT);
						int w = BIG_FONT.stringWidth("Goal !!");
						g.drawString("Goal !!", (SCREEN_WIDTH-w)/2, 10, g.TOP|g.LEFT);
						
						w = BIG_FONT.stringWidth(_match.getGoalPlayerName());
						g.drawString(_match.getGoalPlayerName(), (SCREEN_WIDTH-w)/2, 40, g.TOP|g.LEFT);
					} else if(_match._action == Match.CORNER_KICK)
					{
						g.setColor(0x00ffff);
						g.setFont(BIG_FONT);
						int w = BIG_FONT.stringWidth("Corner");
						g.drawString("Corner", (SCREEN_WIDTH-w)/2, 10, g.TOP|g.LEFT);
					} else if(_match._action == Match.THROW_IN)
					{
						g.setColor(0xff22ff);
						g.setFont(BIG_FONT);
						int w = BIG_FONT.stringWidth("Throw In");
						g.drawString("Throw In", (SCREEN_WIDTH-w)/2, 10, g.TOP|g.LEFT);
					} else if(_match._action == Match.GOAL_KICK)
					{
						g.setColor(0xffff00);
						g.setFont(BIG_FONT);
						int w = BIG_FONT.stringWidth("Goal Kick");
						g.drawString("Goal Kick", (SCREEN_WIDTH-w)/2, 10, g.TOP|g.LEFT);
					}
					
				}
				
				// Half time
				if( _match.getState() == Match.HALFTIME )
				{
					paintHalf_FullTime(g, "Half time");
				}
				
				// Full Time
				if( _match.getState() == Match.FULLTIME )
				{
					paintHalf_FullTime(g, "Full time");
				}
			}
		}
    	catch(Exception ex)
    	{
    		System.out.println("exe in fbg.draw:" + ex);
    	}
	}

    /**
	 * Paint the grass
	 */
	private void paintGrass(Graphics g)
	{
        int square_width = grassSquareImage.getWidth();
        int square_height= grassSquareImage.getHeight();
        int screen_width = SCREEN_WIDTH + square_width;
        int screen_height = SCREEN_HEIGHT + square_height;
        // Tiles start at the remainder of the camera position, kept from 0 up to the tile size,
        // so the grass scrolls with the field. With 32 px tiles and camera x 75, the first column
        // is drawn at -11. The loops run one tile past the screen to cover the last partial tile.
        int offset_width = _camera.getLocation().x % square_width;
      
        // Java's % keeps the sign of the camera coordinate, so a negative remainder is moved up by
        // one tile to keep the first tile at or left of the screen edge.
        if(offset_width < 0){
           offset_width += square_width;
        }
        int offset_height = _camera.getLocation().y % square_height;
        if(offset_height < 0)
           offset_height += square_height;

        for(int w = -offset_width; w <= screen_width; w += square_width)
        {
            for(int h = -offset_height; h <= screen_height; h += square_height)
            {
                g.drawImage(grassSquareImage, w, h, Graphics.TOP | Graphics.LEFT);
            }
        }
	}
	
	/**
	 * Paint Lines
	 * @param g
	 */
	private void paintLines(Graphics g)
	{
		// All shapes are given in pitch coordinates and drawn in white, shifted by the camera in
		// the helpers below.
		g.setColor(0xffffff);
		paintRectangle(g, 0, 0, GROUND_WIDTH, GROUND_HEIGHT);
		// The last two arguments are a length, not an end point, so this draws across the full
		// width at half height.
		paintLine(g, 0, HALF_GROUND_HEIGHT, GROUND_WIDTH, 0);
		paintCircle(g, HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT, CIRCLE);
		fillCircle(g, HALF_GROUND_WIDTH, HALF_GROUND_HEIGHT, CENTER_POINT_R);

		// Each corner gets a quarter circle whose start angle faces into the pitch; Graphics
		// measures angles counter-clockwise from three o'clock.
		paintArc(g, 0, 0, CORNER_ARC_R, -90, 90);
		paintArc(g, GROUND_WIDTH, 0, CORNER_ARC_R, 180, 90);
		paintArc(g, GROUND_WIDTH, GROUND_HEIGHT, CORNER_ARC_R, 90, 90);
		paintArc(g, 0, GROUND_HEIGHT, CORNER_ARC_R, 0, 90);
		
		paintRectangle(g, 145, 0, PENALTY_BOX_WIDTH, PENALTY_BOX_HEIGHT); 	//Up goal box
		paintRectangle(g, 145, 734, PENALTY_BOX_WIDTH, PENALTY_BOX_HEIGHT); 	//Down goal box
		fillCircle(g, HALF_GROUND_WIDTH, PENALTY_POINT_Y, CENTER_POINT_R);		//Up penalty spot
		fillCircle(g, HALF_GROUND_WIDTH, 790, CENTER_POINT_R);		//Down penalty spot
		paintArc(g, HALF_GROUND_WIDTH, PENALTY_POINT_Y, CIRCLE, -142, 105);		//Up penalty arc
		paintArc(g, HALF_GROUND_WIDTH, 790, CIRCLE, 142, -105);		//Down penalty arc
		
		paintRectangle(g, 230, 0, GOAL_BOX_WIDTH, GOAL_BOX_HEIGHT);	//Up goal square
		paintRectangle(g, 230, 844, GOAL_BOX_WIDTH, GOAL_BOX_HEIGHT); //Down goal square
	}
	
	/**
	 * Paint Goal box
	 * @param g
	 */
	private void paintGoalBox(Graphics g)
	{
		// Goal images sit outside the pitch: the north pair ends at the top line and the south
		// pair starts at the bottom line.
		paintImage(g, goalNorthImg1, 243, -GOAL_BOX_FRAME_HEIGHT);
		paintImage(g, goalNorthImg2, HALF_GROUND_WIDTH, -GOAL_BOX_FRAME_HEIGHT);
		paintImage(g, goalSouthImg1, 243, GROUND_HEIGHT);
		paintImage(g, goalSouthImg2, HALF_GROUND_WIDTH, GROUND_HEIGHT);
	}
	
	/**
	* Paint players
	* @param g
	*/
	private void paintPlayers(Graphics g)
	{
		int teamNo, shirtNo;
		
		// Teams are numbered 1 and 2 here; teamNo also picks the shirt sheet, players_img[teamNo -
		// 1].
		for (teamNo=1; teamNo<=2; teamNo++)
		{
			// Get actual team
			Team team = _match.getTeam(teamNo);
			
			// Set closer player
			Player closerPlayer = null;
			if( team != null )
				closerPlayer = team.getCloserPlayer(_match.getBall().getLocation()); 

			if( team != null )
			{
				for(shirtNo=1; shirtNo<=Team.NUMBER_OF_PLAYERS; shirtNo++)
				{
					Player p = team.getPlayerWithNumber(shirtNo);
					if( p != null )
					{
						int playerX = p.getX();
						int playerY = p.getY();
						int frame   = 0;
						
						// A standing player uses an even frame, meaning run-step row 0 in the
						// sprite column for its angle sector. Angles 16 to 18 use column 0, 11 to
						// 15 column 1, and so on round to 32, 1 and 2 in column 4. The run step is
						// reset so a new run starts on row 0.
						if( p.getSpeed() == 0 )
						{
							int theta = p.getAngle();
		        	
							if( theta == 32 || theta == 1 || theta == 2 )
								frame = 4+4;
							else if( theta >= 3 && theta <= 7 )
								frame = 6;
							else if( theta >= 8 && theta <= 10 )
								frame = 4;
							else if( theta >= 11 && theta <= 15 ) 			
								frame = 2;
							else if( theta >= 16 && theta <= 18 ) 
								frame = 0;
							else if( theta >= 19 && theta <= 23 )
								frame = 7+7;
							else if( theta >= 24 && theta <= 26 ) 
								frame = 6+6;
							else if( theta >= 27 && theta <= 31 )
								frame = 5+5;
							else 
								frame = 4+4;
									    	
							p.setRunStep(0);
						} else {
		           			// The frame uses the step read before the update, so the two rows
		           			// alternate from tick to tick. For example, angle 9 with step 1 gives
		           			// frame 5: column 2 and row 1.
		           			int run_step = p.getRunStep();
		      				p.setRunStep((run_step + 1) % 2);
		           			
		           			int theta = p.getAngle();
		           			
		           			if( theta == 32 || theta == 1 || theta == 2 )
		           				frame = 4+4+run_step;
		           			else if( theta >= 3 && theta <= 7 )				
		           				frame = 3+3+run_step;
		           			else if( theta >= 8 && theta <= 10 )				
		           				frame = 2+2+run_step;
		           			else if( theta >= 11 && theta <= 15 )				
		           				frame = 1+1+run_step;
		           			else if( theta >= 16 && theta <= 18 )				
		           				frame = 0+0+run_step;
		           			else if( theta >= 19 && theta <= 23 )				
		           				frame = 7+7+run_step;
		           			else if( theta >= 24 && theta <= 26 )				
		           				frame = 6+6+run_step;
		           			else if( theta >= 27 && theta <= 31 )				
		           				frame = 5+5+run_step;
		           			else
		           				frame = 4+4+run_step;
						}
						
						// Paint the shirt no. of the closer player
						if( p == closerPlayer )
							paintString(g, p.getShirtNumber()+"", playerX-2, playerY-30);
						
						// Each player is drawn after its shirt number, so the sprite can cover
						// that label where they overlap.
						paintPlayer(g, teamNo, frame, playerX, playerY);
						
						// Paint a select arrow for the closer player
						if( teamNo == 1 && p == closerPlayer )
						{	
							// Three markers are placed left, right and below the player, in screen
							// coordinates.
							g.drawImage(selImage, playerX-_camera.getLocation().x-15, playerY-_camera.getLocation().y-20, g.TOP | g.LEFT);
							g.drawImage(selImage, playerX-_camera.getLocation().x+10, playerY-_camera.getLocation().y-20, g.TOP | g.LEFT);
							g.drawImage(selImage, playerX-_camera.getLocation().x-2, playerY-_camera.getLocation().y+18, g.TOP | g.LEFT);
						}
					}
				}
			}
		}
		
		// The last kicker's name appears only while a half is being played.
		if( _match.getState() == Match.FIRST_HALF
				|| _match.getState() == Match.SECOND_HALF )
		{		
			paintLastPlayerName(g);
		}
	}
	
	/**
	* Paint the ball
	* @param g
	*/
	public void paintBall(Graphics g)
	{
		int frame;
		
		int height = _match.getBall().getHeight();
		
		// Paint shadow
		g.setColor(SHADOW_COLOR);
		// The shadow moves right and up by 4 px per unit of height, and its radius grows by 1 per
		// unit. Height 2 puts it at +11, -11 with radius 5.
		fillCircle(g, _match.getBall().getLocation().x+height*4+3, _match.getBall().getLocation().y-height*4-3, height+3);
			
		// At height 0 the frame is 8 plus the ball's step, using the 8 px frames. Heights 1 to 8
		// use frames 0 to 7, which grow from 10 to 24 px.
		if( height == 0 )
		{
			int step = _match.getBall().getStep();
			frame = 8 + step;
		}
		else
		{
			frame = height-1;
		}
		
		// The frame is centred on the ball by subtracting half its size before the camera offset.
		drawPartialImage(g, BALL_IMG, _match.getBall().getLocation().x-bPos[frame][2]/2-_camera.getLocation().x, _match.getBall().getLocation().y-bPos[frame][2]/2-_camera.getLocation().y, bPos[frame][2], bPos[frame][2], bPos[frame][0], bPos[frame][1]);
	}
	
	/**
	 * Paint the score
	 * @param g
	 */
	private void paintScore(Graphics g)
	{
		if( _match != null )
		{
			g.setColor(SCORE_COLOR);
			g.setFont(SCORE_FONT);
			
			// Shows team 1's score, then team 2's, in the top-left corner.
			g.drawString(_match.getScore(1) + " - " + _match.getScore(2), 5, 0, g.LEFT | g.TOP);
		}
	}
	
	/**
	 * Paint the time
	 * @param g
	 */
	private void paintTime(Graphics g)
	{
		if( _match != null )
		{
			g.setColor(SCORE_COLOR);
			g.setFont(SCORE_FONT);
			
			// Integer division shows whole minutes only.
			g.drawString((_match.getTime() / Match.SEC_PER_MIN) + " mins", SCREEN_WIDTH - 25, 0, g.LEFT | g.TOP);
		}
	}
	
	/**
	 * Paint the last player name
	 * @param g
	 */
	private void paintLastPlayerName(Graphics g)
	{
		if( _match != null )
		{
			g.setColor(0xfff600);
			g.setFont(SCORE_FONT);
			
			// Shows whoever last kicked the ball, if anyone has, near the bottom-left.
			Player p = _match.getBall().getLastKicker(); 
			if( p != null )
			{
				g.drawString(p.getName(), 0, SCREEN_HEIGHT-15, g.LEFT | g.TOP);
			}
		}
	}
	
	/**
	 * Paint the statistics
	 * @param g
	 */
	private void paintAnalysis(Graphics g)
	{
		if( _match != null )
		{
			int HT = _match._posse[0];
			int AT = _match._posse[1];
			
			// Possession shares come from the two counters; the away share is 100 minus the home
			// share so the two always add to 100. For example, 1 and 2 give 33% and 67%.
			int ht = HT * 100 / (HT+AT);
			int at = 100 - ht;
			
			g.setColor(0xffffff);
			g.setFont(MED_FONT);
			
			g.drawString("GOAL", 5, 30, g.TOP | g.LEFT);
			g.drawString("POSSE", 5, 50, g.TOP | g.LEFT);
			g.drawString("CORNER", 5, 70, g.TOP | g.LEFT);
			
			g.setColor(0x0000f0f0);
			// Team 1's column starts at half the screen width and team 2's at three quarters; the
			// rows line up with the labels at y 30, 50 and 70.
			g.drawString(_match.getTeam(1).getName().toUpperCase(), SCREEN_WIDTH/2, 10, g.TOP | g.LEFT);
			g.drawString(_match.getScore(1) + "", SCREEN_WIDTH/2, 30, g.TOP | g.LEFT);
			g.drawString(ht + "%", SCREEN_WIDTH/2, 50, g.TOP | g.LEFT);
			g.drawString(_match._corner[0] + "", SCREEN_WIDTH/2, 70, g.TOP | g.LEFT);
			
			g.setColor(0x000000ff);
			g.drawString(_match.getTeam(2).getName().toUpperCase(), SCREEN_WIDTH*3/4, 10, g.TOP | g.LEFT);
			g.drawString(_match.getScore(2) + "", SCREEN_WIDTH*3/4, 30, g.TOP | g.LEFT);
			g.drawString(at + "%", SCREEN_WIDTH*3/4, 50, g.TOP | g.LEFT);
			g.drawString(_match._corner[1] + "", SCREEN_WIDTH*3/4, 70, g.TOP | g.LEFT);
	}
	}
	
	/**
	 * Paint Half_FullTime
	 * @param g
	 */
	private void paintHalf_FullTime(Graphics g, String str)
	{
		// Draws the given text centred horizontally near the top of the screen.
		g.setColor(0xffffff);
		g.setFont(BIG_FONT);
		int w = BIG_FONT.stringWidth(str);
		g.drawString(str, (SCREEN_WIDTH-w)/2, 10, g.TOP|g.LEFT);
	}
	
	/**
	 * Paint the radar
	 * @param g
	 */
    private void paintRadar(Graphics g)
    {
    	_radar.paint(g, _match);
    }
	
	private void paintLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		// Converts both points to screen space; the second point is the first plus (x2, y2).
		g.drawLine(x1-_camera.getLocation().x, y1-_camera.getLocation().y, x1-_camera.getLocation().x+x2, y1-_camera.getLocation().y+y2);
	}
	
	private void paintCircle(Graphics g, int x, int y, int r)
	{
		// Graphics arcs take a bounding box, so the centre is moved back by r and the box is 2r
		// wide.
		g.drawArc(x-_camera.getLocation().x-r, y-_camera.getLocation().y-r, r*2, r*2, 0, 360);
	}
	
	private void fillCircle(Graphics g, int x, int y, int r)
	{
		g.fillArc(x-_camera.getLocation().x-r, y-_camera.getLocation().y-r, r*2, r*2, 0, 360);
	}
	
	private void paintArc(Graphics g, int x, int y, int r, int start, int angle)
	{
		g.drawArc(x-_camera.getLocation().x-r, y-_camera.getLocation().y-r, r*2, r*2, start, angle);
	}
	
	private void paintRectangle(Graphics g, int x, int y, int w, int h)
	{
		g.drawRect(x-_camera.getLocation().x, y-_camera.getLocation().y, w, h);
	}
	
	private void paintImage(Graphics g, Image img, int x, int y)
	{
		g.drawImage(img, x-_camera.getLocation().x, y-_camera.getLocation().y, g.TOP | g.LEFT);
	}
	
	/**
	* Paint player
	* @param g
	* @param teamNo
	* @param frame
	* @param x
	* @param y
	*/
	private void paintPlayer(Graphics g, int teamNo, int frame, int x, int y)
	{
		// Frame f uses sheet column f/2 and row f%2, each cell 30 by 30 px, centred on the player
		// and nudged by px/py for that column. For example, frame 5 reads the cell at (60, 30).
		drawPartialImage(g, players_img[teamNo-1], x-_camera.getLocation().x-30/2+px[frame/2], y-_camera.getLocation().y-30/2+py[frame/2], 30, 30, 30*(frame/2), 30*(frame%2));
	}
	
	/* 
	 * Draw partial images clipping them. 
	 */ 
	private void drawPartialImage(Graphics g, Image image, int dst_x, int dst_y, int w, int h, int src_x, int src_y)
	{ 
		// Clips to the destination rectangle and draws the whole sheet shifted so the source cell
		// falls inside the clip. It then restores a full-screen clip for the next draw.
		g.setClip(dst_x, dst_y, w, h); 
		g.drawImage(image, dst_x-src_x, dst_y-src_y, g.TOP | g.LEFT);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT); 
	}
	
	private void paintString(Graphics g, String str, int x, int y)
	{
		g.setColor(0);
		g.setFont(SCORE_FONT);
		g.drawString(str, x-_camera.getLocation().x, y-_camera.getLocation().y, g.TOP | g.LEFT);
	}

	/**
	 * Clears every flag first, so only the most recent key is active. Nothing here clears a
	 * direction flag, so one lasts until the next press.
	 */
	public void keyPressed(int keyCode)
    {	
		for(int i=0; i<11; i++)
			bKeyPressed[i] = false;
			
		switch (keyCode)
		{
			// Code 500 releases the graphics and returns to the start menu through the match's
			// parent canvas.
			case 500:
				free();
				_match._parentCanvas.showStartMenu();				
				break;
			case Canvas.KEY_NUM0:
				bKeyPressed[9] = true;
				break;
			case Canvas.KEY_NUM3:
				bKeyPressed[2] = true;
				break;
			case Canvas.KEY_NUM4:
				bKeyPressed[3] = true;
				break;
			case Canvas.KEY_NUM6:
				bKeyPressed[4] = true;
				break;
			case Canvas.KEY_NUM7:
				bKeyPressed[5] = true;
				break;
			case Canvas.KEY_NUM8:
				bKeyPressed[6] = true;
				break;
			case Canvas.KEY_NUM9:
				bKeyPressed[7] = true;
				break;
			case Canvas.KEY_NUM2:
				bKeyPressed[1] = true;
				break;
			case Canvas.KEY_NUM1:
				bKeyPressed[0] = true;
				break;
			case Canvas.UP:
				bKeyPressed[1] = true;
				break;
			case Canvas.DOWN: 
				bKeyPressed[6] = true;
				break;
			case Canvas.RIGHT:
				bKeyPressed[4] = true;				
				break;
			case Canvas.LEFT:
				bKeyPressed[3] = true;
				break;
			case Canvas.KEY_POUND:
				bKeyPressed[10] = true;
				break;
			case Canvas.KEY_STAR:
				bKeyPressed[8] = true;
				break;
		} 
	} 
}
