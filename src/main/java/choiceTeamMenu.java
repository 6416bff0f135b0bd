/*
 * Runs the team selection screen: a scrolling strip of 16 flags whose middle slot marks the chosen
 * team, with an animated player sprite and the country name beneath it. The owning canvas calls
 * reset when the screen opens, then draw and run on each tick and keyPressed on input. Fire stores
 * picks in _teamName. Once enough picks exist (two in a friendly match, one in a tournament), run
 * frees the screen's images, reads each team's .tea resource into the shared Match through
 * loadTeam, and hands control back to the canvas for the next screen.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class choiceTeamMenu
{
	/**
	 * Count of teams. The flag tiles, both name arrays and the wrap-around index arithmetic all
	 * assume this many entries.
	 */
	static int NO_OF_TEAM=16;
	/**
	 * Three-letter codes, indexed like the flags. A picked code becomes the team name shown in the
	 * header and, lowercased, the base of the team's resource name: "Bul" gives "/bul.tea".
	 */
	private String[] _nameArr = { "Bul", "Cro", "Cze", "Den",
                                       "Eng", "Fra", "Ger", "Gre", 
                                       "Ita", "Lat", "Net", "Por", 
                                       "Rus", "Spa", "Swe", "Swi"};
    /**
     * Full names at the same indexes, shown centred under the flag strip for the selected team.
     */
    private String[] _nameArr2 = { "Bulgaria", "Croatia", "Czech Republic", "Denmark",
								   "England",	"France", "Germany", 	"Greece",
                                   "Italy",		"Latvia",  "Netherlands", "Portugal", 
                                   "Russia",    "Spain", "Sweden",       "Switzerland"};
	
	private static final Font BIG_FONT=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private static final Font SMALL_FONT=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * One 20x10 tile per team, cut from the flag sheet by initGraphics and released by free.
	 */
	private Image []_flagsImg=new Image[NO_OF_TEAM];
	private Image _players_img;
	
	private int SCREEN_WIDTH,SCREEN_HEIGHT;
	private Match _match;
	private String[] _teamName=new String[2];
	private gameCanvas _parentCanvas;
	/**
	 * _startFlagIdx is the team shown in the leftmost slot of the strip. _selIdx is the team in
	 * the middle slot, and reset and keyPressed recompute it from _startFlagIdx.
	 */
	private int _startFlagIdx=0,_selIdx=0;
	private int _noOfFlagCanShow=0;
	/**
	 * Frame counter advanced by each draw call; it drives the two-frame player animation.
	 */
	private int _idx=0;
	/**
	 * False until the flag sheet has been cut into tiles; draw returns at once while it is false.
	 */
	boolean _bImgLoaded=false;
	/**
	 * True in tournament mode, where a single pick is enough. Set by reset and read by the canvas
	 * when a match ends.
	 */
	boolean _tour=false;
	//================================
	//---------------------- constructor ---------------------------
	public choiceTeamMenu( gameCanvas parentScr,Match m,int canvasWidth,int canvasHeight) 
	{
		System.out.println("choiceTeamMenu begin constructor");
		_parentCanvas=parentScr;
		_match=m;
		SCREEN_WIDTH=canvasWidth;
		SCREEN_HEIGHT=canvasHeight;
		
		_teamName[1]=_teamName[0]="";
		// One slot per 20-pixel flag, forced odd so that one slot sits exactly in the middle: a
		// 176-pixel screen gives 8, lowered to 7, with the selection in slot 3.
		_noOfFlagCanShow=SCREEN_WIDTH/20;
		if( _noOfFlagCanShow%2 ==0 ) _noOfFlagCanShow--;
		System.out.println("choiceTeamMenu end constructor");
	}
	//---------------------- reset ---------------------------
	//--------------------- this routine is used to reset the 
	//                      parameter of class
	public void reset(boolean tour)
	{
		_tour=tour;
		_teamName[1]=_teamName[0]="";
		_startFlagIdx=0;
		// With 7 slots and start 0 this selects index 3, the team in the middle slot.
		_selIdx=(_noOfFlagCanShow/2+_startFlagIdx)%NO_OF_TEAM;
		// Flags are cut only on the first open or after free. The player sprite is reloaded every
		// time because it depends on the selection.
		initGraphics();
		reloadPlayer();
	}
	//---------------------- free ---------------------------
	//--------------------- this routine is used to free 
	//                      big image in class
	private void free()
	{
		System.out.println("free ctm.img graphic");
		// Dropping the references lets the images be collected before the next screen loads its
		// own. Clearing the flag makes draw skip, and the next reset cuts the flags again.
		for(int i=0;i<NO_OF_TEAM;i++) _flagsImg[i]=null;
		_players_img=null;
		_bImgLoaded=false;
	}
	//================================
	//---------------------- loadTeam(static) ---------------------------
	 public static void loadTeam( int teamIdx,String teamName,Match match,Object obj )
	 {
		 try
		 {
			 // Parses the team file byte by byte, where ';' or a newline ends a field. The first
			 // field is the formation; after it, fields alternate between a player's name and sp,
			 // and players are numbered from 1. For "A;B;C;D;", A is the formation, B and C are
			 // the name and sp of player 1, and D is the name of player 2. Reading stops at end of
			 // stream or once the player count passes Team.NUMBER_OF_PLAYERS. obj serves only to
			 // resolve the resource through its class.
			 StringBuffer strBuff=new StringBuffer();
			 //get team's tactic&player
			 InputStream is=obj.getClass().getResourceAsStream("/"+teamName+".tea");
			 // Single-byte buffer; each byte read is appended to the field as a one-character
			 // string.
			 byte []aByte=new byte[1];
			 //send name
			 System.out.println("loadTeam:"+teamName);
			 int idx=0,bNamePart=0;
			 // The name is set before parsing, so it is in place even if reading fails later.
			 match.setTeamName( teamIdx,teamName);
			 while( is.read(aByte)!=-1 && idx<=Team.NUMBER_OF_PLAYERS )
			 {
				 if( aByte[0]==';' || aByte[0]=='\n' )
				 {
				   if(idx==0)
				   {
					   System.out.println("tac:"+strBuff);
					   match.setTeamForm( teamIdx,new String(strBuff) );
					   // idx becomes 1, so the first player read is player 1.
					   idx++;
				   }
				   else
				   {
					   switch( bNamePart )
					   {
					    case 0://get name
					    	match.setTeamPlayerName( teamIdx,idx, new String(strBuff) );
					    	bNamePart=1;
					    break;
					    
					    case 1://get sp
					    	match.setTeamPlayerSp(teamIdx,idx,new String(strBuff) );
					    	bNamePart=0;
					    	// A player is complete only after its sp field, so idx moves on here.
					    	idx++;
					    break;
					   }
				   }
				   strBuff=null;
				   // A fresh buffer starts each field.
				   strBuff=new StringBuffer();
				 }else strBuff.append( new String(aByte));
			 }
			 // An IOException skips the close and leaves in the Match whatever fields were already
			 // stored.
			 is.close();
		 }catch( IOException e ){ e.printStackTrace(); }
	 }
	//---------------------- initGraphics ---------------------------
	//--------------------- this routine is used to initialize the 
	//                      big image in class
	private void initGraphics()
	{
		System.out.println("aloc ctm.img graphic");
		if( _bImgLoaded )
		{
			System.out.println("flagimg is loaded already");return;
		}
		try
		{
			// flags.png holds the flags in rows of four 20x10 tiles. Each tile is made by drawing
			// the whole sheet into a 20x10 image at a negative offset: team 6 sits in column 2,
			// row 1, so the sheet is drawn at (-40,-10).
			Image flagsImg2=Image.createImage( "/flags.png");
			for( int i=0;i<NO_OF_TEAM;i++)
			{
				_flagsImg[i]=Image.createImage( 20,10);
				_flagsImg[i].getGraphics().drawImage( flagsImg2,(i%4)*-20,(i/4)*-10,Graphics.TOP|Graphics.LEFT);
			}
			flagsImg2=null;
			// Set only after every tile is made. If the sheet fails to load, the flag stays false,
			// draw shows nothing, and the next reset tries again.
			_bImgLoaded=true;
		}catch( Exception e ){System.out.println("error in choiceTeamMenu.initHugeGraphics:"+e);}
	}
	//================================
	//---------------------- run ---------------------------
	//------------------ the running thread, that called by
	//                   gameCanvas.run. this subroutine is used 
	//                   for updating game logic(a tick)
	public void run()
	{
		// Friendly mode waits for both picks, tournament mode for the first only. Images are freed
		// before the team files are read, and the screen switch comes last so the filled Match is
		// ready for the next screen.
		if( !_tour && !_teamName[0].equals("") && !_teamName[1].equals("") )
		{
			free();
			//load first team, create LineUp
			loadTeam( 0,_teamName[0].toLowerCase(),_match,this);
			//load 2nd team, create LineUp
			loadTeam( 1,_teamName[1].toLowerCase(),_match,this);
			// Once the state changes, the canvas stops calling this run, so loading happens once
			// per selection.
			_parentCanvas.showTactic();
		}else if( _tour && !_teamName[0].equals("") ) {
			//load first team, create LineUp
			free();
			loadTeam( 0,_teamName[0].toLowerCase(),_match,this);
			_parentCanvas.showRound(true);
		}
	}
	//---------------------- draw ---------------------------
	//------------------ this subroutine is used for drawing all 
	//                   active sprites in the game(accordingly
	//                   tick)
	public void draw( Graphics g)
	{
		if( !_bImgLoaded ) return;
		//we must always clean the screen
		g.setColor(0xffad1e);
		g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
		if( !_tour )
		{
			g.setColor(0xff );
			g.setFont(BIG_FONT);
			if( _teamName[0].equals("") )
				g.drawString("You",(SCREEN_WIDTH/2-BIG_FONT.stringWidth("You"))/2,2,Graphics.TOP|Graphics.LEFT);
			else {
				g.drawString(_teamName[0],(SCREEN_WIDTH/2-BIG_FONT.stringWidth("You"))/2,2,Graphics.TOP|Graphics.LEFT);
			}
			if( _teamName[1].equals("") )
				g.drawString("A.I.",SCREEN_WIDTH/2+(SCREEN_WIDTH/2-BIG_FONT.stringWidth("A.I."))/2,2,Graphics.TOP|Graphics.LEFT);
			else
				g.drawString(_teamName[1],SCREEN_WIDTH/2+(SCREEN_WIDTH/2-BIG_FONT.stringWidth("A.I."))/2,2,Graphics.TOP|Graphics.LEFT);
			g.setColor(0xff0000);
			g.drawString("VS",(SCREEN_WIDTH-BIG_FONT.stringWidth("VS"))/2,2,Graphics.TOP|Graphics.LEFT);
		}else {
			g.setColor( 0 );
			g.setFont( SMALL_FONT );
			g.drawString("Team Selection",(SCREEN_WIDTH-SMALL_FONT.stringWidth("Team Selection"))/2,2,Graphics.TOP|Graphics.LEFT);
		}
		g.setColor(0xff );
		g.setFont(BIG_FONT);
		// Centres the strip of flags and shifts it 5 pixels right: a 176-pixel width with 7 slots
		// gives (176-140)/2+5 = 23.
		int startX=(SCREEN_WIDTH-_noOfFlagCanShow*20)/2+5;
		int k=0;
		//draw flags
		for(int i=0;i<_noOfFlagCanShow;i++)
		{
			// Slots wrap round the team list, so with start 14 the seven slots show teams 14, 15,
			// 0, 1, 2, 3 and 4.
			k=(i+_startFlagIdx)%NO_OF_TEAM;
			g.drawImage( _flagsImg[k],startX+i*20,SCREEN_HEIGHT*2/5,Graphics.LEFT|Graphics.TOP);
		}
		//draw selected frame
		g.setColor(0xffffff);
		// Two white rectangles, 1 and 2 pixels outside the middle flag, mark the selection. With
		// startX 23 and 7 slots, the middle flag starts at x 83.
		g.drawRect(startX+_noOfFlagCanShow/2*20-1,SCREEN_HEIGHT*2/5-1,21,11);
		g.drawRect(startX+_noOfFlagCanShow/2*20-2,SCREEN_HEIGHT*2/5-2,23,13);
		//draw player
		g.setColor(0xff0000 );g.setFont( SMALL_FONT );
		// Shows one 30x30 frame from the player sheet. The source row switches between 0 and 30
		// every four draws: _idx 0 to 3 use row 0, and 4 to 7 use row 30.
		drawPartialImage( g,_players_img,0,SCREEN_HEIGHT*2/5-10,30,30,0,(_idx/4%2)*30);
		_idx++;
		//draw name
		g.setColor(0xff );
		g.setFont(BIG_FONT);
		g.drawString(_nameArr2[_selIdx],(SCREEN_WIDTH-BIG_FONT.stringWidth(_nameArr2[_selIdx]))/2,SCREEN_HEIGHT*3/5,Graphics.TOP|Graphics.LEFT);
	}
	//---------------------- reloadPlayer ---------------------------
	//------------------ this subroutine is used for reloading player
	//                   image
	private void reloadPlayer()
	{
		// Maps the selected team index to the number of its players_N.png sheet.
		byte []imgIndex={3, 0, 0, 0, 3, 2, 3, 2, 2, 0, 0, 0, 3, 0, 1, 0};
		try
		{
			_players_img=Image.createImage( "/players_"+imgIndex[_selIdx]+".png" );
		}catch( Exception e ){
			System.out.println("err. reloadPlayer:/players_"+_nameArr[_selIdx].toLowerCase()+".png "+e);}
	}
	//---------------------- drawPartialImage ---------------------------
	//------------------ this subroutine is used for draw partial image
	private void drawPartialImage(Graphics g, Image img, int x, int y
    , int pWidth, int pHeight, int xOff, int yOff) {
		// Draws nothing without an image. Otherwise the clip limits drawing to the pWidth by
		// pHeight window, and the image is shifted so that its point (xOff,yOff) lands at (x,y).
		// The clip is then reset to the full screen so later drawing is not cut.
		if( img==null ) return;
		g.setClip(x, y, pWidth, pHeight);
		g.drawImage(img, x - xOff, y - yOff, Graphics.LEFT|Graphics.TOP );
		g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
	}
	//================================
	//---------------------- MIDP keyPressed ---------------------------
	//------------------ when user press the key.
	//                   this subroutine only handle action command
	public void keyPressed(int keyCode)
	{
		switch (keyCode) 
		 {
		 	case Canvas.LEFT:
		 	case Canvas.KEY_NUM4:
		 		// Scrolling moves the strip start, wrapping from 0 to 15, and the selection
		 		// follows the middle slot. With 7 slots, going left from start 0 gives start 15
		 		// and selection (3+15)%16 = 2.
		 		_startFlagIdx--;
		 		if( _startFlagIdx<0 ) _startFlagIdx=NO_OF_TEAM-1;
		 		_selIdx=(_noOfFlagCanShow/2+_startFlagIdx)%NO_OF_TEAM;
		 		//
		 		TonePlayer.playSound(1,this);
		 		reloadPlayer();
		 	break;
		 	
		 	case Canvas.RIGHT:
		 	case Canvas.KEY_NUM6:
		 		_startFlagIdx++;
		 		// Wraps from 15 back to 0.
		 		if( _startFlagIdx>=NO_OF_TEAM ) _startFlagIdx=0;
		 		_selIdx=(_noOfFlagCanShow/2+_startFlagIdx)%NO_OF_TEAM;
		 		//
		 		TonePlayer.playSound(1,this);
		 		reloadPlayer();
		 	break;
		 	
		 	// Key 500 is the back command forwarded by the canvas. Images are released before the
		 	// start menu reloads its own.
		 	case 500://back (exit command)
		 		free();
		 		_parentCanvas.showStartMenu();
		 	break;
		 	
		 	case Canvas.KEY_NUM5:
		 	case Canvas.FIRE:
		 		// The first pick fills the left team and the second the right; later presses
		 		// change nothing. run acts on the picks at the next tick.
		 		if( _teamName[0]=="" ) _teamName[0]=_nameArr[_selIdx];		
		 		else if( _teamName[1]=="" ) _teamName[1]=_nameArr[_selIdx];		
		 	break;
		 }
	}

}
