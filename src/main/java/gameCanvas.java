/*
 * Drives the whole game as a MIDP canvas with a small state machine held in gameState. A worker
 * thread created by start runs the tick loop: it calls run on the screen object for the current
 * state and then repaints, while paint and keyPressed dispatch to the same screen by state. The
 * screen objects share one Match and switch the state by calling the show and end methods here, as
 * the team menu does with showTactic, showRound and showStartMenu. The Exit command is forwarded
 * as key code 500 so each screen handles back itself, except on the start menu, where it quits.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class gameCanvas extends Canvas implements Runnable,CommandListener
{

    /** Command Object for exit */
    private Command exitCommand = new Command("Exit",Command.EXIT, 1);
    
    /**
     * Owning MIDlet, used only to ask it to exit.
     */
    private gameMidlet parentMidlet;
    /**
     * Screen size, read once at construction and handed to every screen object.
     */
    private int CanvasWidth;
    private int CanvasHeight;

    /**
     * Screen states held in gameState. INIT lasts until the first run builds the screens, and
     * meanwhile paint shows the startup image.
     */
    private static final int INIT=0;
    private static final int START_MENU=1;
    private static final int CHOICE_TEAM_MENU=2;
    private static final int CHOICE_TATICS=3;
    private static final int SHOW_ROUND=4;    
    private static final int PLAYING=5;    
    private static final int SHOW_HELP=6;    
    private int gameState=INIT;    

    private Image imgStartup;
    private Image imgTitle;
    private Image imgArrL,imgArrR;
    /**
     * Current start menu item, 0 to 3: Friendly Match, Tournament, Help, Exit. It keeps its value
     * across visits to the menu.
     */
    private int menu_idx=0;
    private Font SMALL_FONT=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private Match _match;
    private choiceTeamMenu _teamMenu;
    private choiceTactic _choiceTactic;
    private showRound _showRound;
    private FootballGround _footballGround;
    /**
     * The loop in run keeps going only while this field holds the thread running it.
     */
    private Thread _thread;
    /**
     * True while the title and arrow images are loaded; drawMenu draws nothing otherwise.
     */
    boolean _bImgLoaded=false;
    //======================================
    //------------------ constructor.
  public gameCanvas(gameMidlet m)
  {
	super();
	addCommand(exitCommand);
	setCommandListener( this);
    parentMidlet=m;
    // Only the size and startup image are read here; the menu images wait for run.
    initLogo();
  }
  
  private void initLogo()
  {
	CanvasWidth=getWidth();
	CanvasHeight=getHeight();
	 System.out.println("CanvasWidth:"+CanvasWidth);
	 System.out.println("CanvasHeight:"+CanvasHeight);
	 try{
	 	// If this image is missing, the INIT screen is plain white, since paint checks for null.
	 	imgStartup=Image.createImage("/startup.png");
	 }catch( IOException e ){}
  }
  
  private void initHugeGraphics()
  {
  	// Loads only once until free clears the flag. If any image fails, the flag stays false and the
  	// next call tries again.
  	if( _bImgLoaded ) return;
  	
  	try
  	{
	  imgTitle=Image.createImage("/title_screen.png");
	  imgArrL=Image.createImage("/arrowL.png");
	  imgArrR=Image.createImage("/arrowR.png");
	  _bImgLoaded=true;
  	}catch( IOException e ){}
  }
  
  private void reset()
  {
 	 // Entering the start menu only needs its images back.
 	 initHugeGraphics();
  }
  
  private void free()
  {
	System.out.println("free gc.img graphic");
	// Released while other screens own the display; the cleared flag makes drawMenu skip drawing.
	imgArrL=imgArrR=imgTitle=null;
	_bImgLoaded=false;
  }
  
  //=================================
  public void start()
  {
  	// A new thread replaces any previous one, whose loop then ends at its next check.
  	_thread=new Thread(this);
  	_thread.start();
  }
  
  public void stop()
  {
  	// Clearing the reference is enough, because the loop compares _thread with its own thread on
  	// each pass.
  	_thread=null;
  }
  
  /**
   * This is the game loop. The first pass builds every screen once, then each pass ticks the
   * current screen and repaints, and sleeps what remains of 50 ms, so the game runs at 20 ticks a
   * second (Match.SEC_PER_MIN). It ends once stop() or a later start() has replaced its thread.
   */
  public void run()
  {
	// Captured so that this loop can tell when it has been replaced.
	Thread curThread = Thread.currentThread();
	// Screens are built only on the first run. After stop and start, the state is no longer INIT,
	// and the same objects are reused.
	if( gameState==INIT )
	{
		initHugeGraphics();
		
		_match=new Match( this);
		_teamMenu=new choiceTeamMenu( this,_match,CanvasWidth,CanvasHeight); 
		_choiceTactic=new choiceTactic( this,_match,CanvasWidth,CanvasHeight); 
		_showRound=new showRound( this,_match,CanvasWidth,CanvasHeight); 
		_footballGround=new FootballGround( _match,CanvasWidth,CanvasHeight);
		
		gameState=START_MENU;
	}
    while( _thread==curThread )
    {
       long tickStart=System.currentTimeMillis();
       switch( gameState )
       {
   	       // The menu, tactic and help screens do no per-tick work; they change only on keys.
   	       case START_MENU:
   	       break;

		   case CHOICE_TEAM_MENU:
		      _teamMenu.run();
		   break;

		   case CHOICE_TATICS:
		   break;

		   case SHOW_ROUND:
		     _showRound.run();
		   break;

		   case PLAYING:
		     _footballGround.run();
		   break;
       }//switch
       repaint();
       // Makes the pending repaint finish before the next tick starts.
       serviceRepaints();
       // A tick taking 30 ms sleeps for 20 ms. One taking 60 ms gives -10, and the next tick
       // starts at once.
       long rest=50-(System.currentTimeMillis()-tickStart);
       if( rest>0 ) try{ Thread.sleep( rest ); }catch( InterruptedException e ){}
    }//while
  }//run
  //----------- the subroutine list
  //-------------------------------
  public void showRound(boolean reset)
  {
  	gameState=SHOW_ROUND;
  	// true starts a new tournament, as the team menu asks for; false moves to the following round.
  	if( reset ) _showRound.newRound();else _showRound.nextRound();
  }
  //-------------------------------
  public void showTactic()
  {
  	gameState=CHOICE_TATICS;
  	_choiceTactic.reset();
  }
  //-------------------------------
  public void showFBGround()
  {
  	// The pitch graphics are loaded before the state changes, so the first PLAYING tick and paint
  	// find them.
  	_footballGround.initHugeGraphics();
  	gameState=PLAYING;
  }
  //-------------------------------
  public void endFBGround()
  {
  	//game is over
  	_footballGround.free();
  	// The mode chosen on the team menu decides what follows a match. In friendly mode the start
  	// menu follows. In a tournament, play continues with the next round only when the first score
  	// beats the second and showRound reports rounds remaining. A lower or equal first score, or
  	// the last round, ends at the menu.
  	if( _teamMenu._tour==false )
  	{
  		System.out.println("VS mode end. show Menu");
  		showStartMenu();
  	}else if( _match.getScore(1)>_match.getScore(2) && !_showRound.roundOver() )
  	{
  		System.out.println("next round");
  		showRound(false);
  	}else {
  		System.out.println("Tour mode end. show menu");
  		showStartMenu();
  	}
  }
  //-------------------------------
  public void showStartMenu()
  {
  	gameState=START_MENU;
  	// Reloads the menu images that were freed when a game screen opened.
  	reset();
  }
  
  //---------------------- drawHelp ---------------------
  private void drawHelp( Graphics g )
  {
	g.setFont( SMALL_FONT );
	g.setColor( 0 );
	g.fillRect(0,0,CanvasWidth,CanvasHeight);
	g.setColor( 0xff00ff );
	int txtAlign=Graphics.TOP|Graphics.LEFT;
	int stringWidth=SMALL_FONT.stringWidth("Help");
	g.drawString("Help",(CanvasWidth-stringWidth)/2,5,txtAlign);
	//
	g.setColor( 0xffffff );
	// Each entry is one line, at 12-pixel steps from y 20; the indented entry continues the line
	// before it.
	String[] help=new String[]{
		"Up/2- Up","Down/8- Down","Left/4- Left","Right/6- Right","*- shoot", "0 - long pass,throw in,","      corner kick","# - short pass"};
	for( int i=0;i<help.length;i++)
	{
		g.drawString(help[i],0,20+i*12,txtAlign );
	}
	g.setColor( 0xff00ff );
  }
  
  //---------------------- drawMenu ---------------------
  private void drawMenu( Graphics g )
  {
	//draw menu
	if( !_bImgLoaded ) return;
	g.setFont( SMALL_FONT );
	g.setColor( 0x7f1414 );
	g.fillRect(0,0,CanvasWidth,CanvasHeight);
	int txtAlign=Graphics.TOP|Graphics.LEFT;
	// The title is centred horizontally and raised 20 pixels above the vertical centre.
	g.drawImage( imgTitle,(CanvasWidth-imgTitle.getWidth())/2,(CanvasHeight-imgTitle.getHeight())/2-20,txtAlign );
	//drawing text
	g.setColor(0xffffff );
	int stringWidth=0;
	// Only the current item is drawn, centred at four fifths of the height, and its width
	// positions the arrows.
	switch( menu_idx )
	{
		case 0:
			stringWidth=SMALL_FONT.stringWidth("Friendly Match");
			g.drawString("Friendly Match",(CanvasWidth-stringWidth)/2,CanvasHeight/5*4,txtAlign);
		break;
		case 1:
			stringWidth=SMALL_FONT.stringWidth("Tournament");
			g.drawString("Tournament",(CanvasWidth-stringWidth)/2,CanvasHeight/5*4,txtAlign);
		break;
		case 2:
			stringWidth=SMALL_FONT.stringWidth("Help");
			g.drawString("Help",(CanvasWidth-stringWidth)/2,CanvasHeight/5*4,txtAlign);
		break;
		case 3:
			stringWidth=SMALL_FONT.stringWidth("Exit");
			g.drawString("Exit",(CanvasWidth-stringWidth)/2,CanvasHeight/5*4,txtAlign);
		break;
	}
	// The arrows sit 10 pixels left of the text and 7 pixels past its end: on a 176-wide screen
	// with 60-pixel text, they land at x 48 and x 125.
	g.drawImage( imgArrL, (CanvasWidth-stringWidth)/2-10,CanvasHeight/5*4,txtAlign );
	g.drawImage( imgArrR, (CanvasWidth-stringWidth)/2+stringWidth+7,CanvasHeight/5*4,txtAlign );
  }
  //---------------------- paint -------------------------
  public void paint(Graphics g)
  {
      switch( gameState )
      {
          case INIT:
              g.setColor(0xffffff );
              g.fillRect(0,0,CanvasWidth,CanvasHeight);
              if( imgStartup!=null )
                g.drawImage(imgStartup,(CanvasWidth-imgStartup.getWidth())/2,(CanvasHeight-imgStartup.getHeight())/2,Graphics.TOP|Graphics.LEFT);
          break;
          
          case START_MENU:
	          drawMenu(g); 
          break;
          
		  case CHOICE_TEAM_MENU:
		     _teamMenu.draw(g); 
		  break;
		  
		  case CHOICE_TATICS:
              _choiceTactic.draw(g); 
		  break;
		  
		  case SHOW_ROUND:
              _showRound.draw(g); 
		  break;
		  
		  case PLAYING:
              _footballGround.draw(g); 
		  break;
		  
		  case SHOW_HELP:
              drawHelp(g); 
		  break;
      }//switch
  }//paint
  
    //--------the following methods are event callback methods, override it to read the input from players
    public void keyPressed(int keyCode)
    {
      // Device-specific negative codes are turned into game actions such as LEFT or FIRE; positive
      // codes, like the number keys, pass unchanged.
      if( keyCode<0 ) keyCode=getGameAction(keyCode);
	  switch( gameState )
	  {
	  	case START_MENU:
             switch (keyCode) 
			 {
				case Canvas.LEFT:
			 	case Canvas.KEY_NUM4:
			 		menu_idx--;
			 		// The menu wraps: left from 0 goes to 3, and right from 3 goes back to 0.
			 		if( menu_idx<0 ) menu_idx=3;
			 		TonePlayer.playSound(1,this);
			 	break;
				case Canvas.RIGHT:
			 	case Canvas.KEY_NUM6:
			 		menu_idx++;
			 		if( menu_idx==4 ) menu_idx=0;
			 		TonePlayer.playSound(1,this);
			 	break;
				case Canvas.KEY_NUM5:
				case Canvas.FIRE:
					switch( menu_idx )
					{
						case 0://Friendly Match
							// Title and arrow images are released before the team menu loads its
							// flags. showStartMenu loads them again. The screen changes only once
							// the last picks are cleared, so no tick loads them again.
							free();
							_teamMenu.reset( false );
							gameState=CHOICE_TEAM_MENU;
						break;
						
						case 1://Tournament
							// Same as the friendly match, but the team menu runs in tournament
							// mode.
							free();
							_teamMenu.reset( true );
							gameState=CHOICE_TEAM_MENU;
						break;
						
						case 2://Help
							// Help needs no images, so the menu images stay loaded for the return.
							gameState=SHOW_HELP;
						break;
						
						case 3://Exit
							parentMidlet.exitRequested();
						break;
					}
				break;
			 }//switch
	  	break;
	  	
	  	case CHOICE_TEAM_MENU: 
	  		// Other states hand the key to their screen unchanged.
	  		_teamMenu.keyPressed( keyCode );
	  	break;
	  	
	  	case CHOICE_TATICS: 
	  		_choiceTactic.keyPressed( keyCode );
	  	break;
	  	
	  	case SHOW_ROUND: 
	  		_showRound.keyPressed( keyCode );
	  	break;
	  	
	  	case PLAYING:
	  		_footballGround.keyPressed( keyCode );
	  	break;
	  	
	  	case SHOW_HELP:
	  		//500: back (exit command)
	  		if( keyCode==500 ) gameState=START_MENU;
	  	break;
	  }
	  
    }

    public void commandAction(Command c,Displayable s)
    {
       // On the start menu, Exit quits. On any other screen it becomes key 500 so the screen runs
       // its own back handling, while help returns to the menu directly.
       if(c == exitCommand)
       {
	      //forward the exit command as key code 500 (back)
	      switch( gameState )
		  {
		  	case START_MENU:
		  		parentMidlet.exitRequested();
		  	break;
		  	
		  	case CHOICE_TEAM_MENU: 
		  		_teamMenu.keyPressed( 500 );
		  	break;
		  	
		  	case CHOICE_TATICS: 
		  		_choiceTactic.keyPressed( 500 );
		  	break;
		  	
		  	case SHOW_ROUND: 
		  		_showRound.keyPressed( 500 );
		  	break;
		  	
		  	case PLAYING:
		  		_footballGround.keyPressed( 500 );
		  	break;
		  	
		  	case SHOW_HELP:
	  			gameState=START_MENU;
		  	break;
		  }
       }
    }//commandAction

}//end
