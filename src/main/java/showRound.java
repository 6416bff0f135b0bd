/*
 * Shows the pre-match screen of a four-group tournament and moves the player's team through its
 * fixtures. newRound finds the player's group and slot from the match's first team name and picks
 * the first opponent. nextRound steps through three group rounds against the other group members,
 * then rounds 3 to 5 against a random team from another group. run counts calls and loads the
 * opponent into the match on the second, and keypresses lead to tactics only after that.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class showRound {
  
 private int SCREEN_WIDTH;
 private int SCREEN_HEIGHT;
 private int _group = 0;
 private int _team = 0;
 private int _round = 0;
 private int _opp = 0;
 private int _idx = 0;

 private Match _match;
 private gameCanvas _parentCanvas;

 private Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
 /**
  * One extra pixel of spacing, so the text rows in draw sit at multiples of this height.
  */
 private int _sfh = SMALL_FONT.getHeight()+1;			// fontheight small

 private String[][] _nameArr_ = {
			        		{"GRE","POR","RUS","SPA"},
			        		{"CRO","ENG","FRA","SWI"},
			        		{"BUL","DEN","ITA","SWE"},
			        		{"CZE","GER","LAT","NET"}
			        	  };
			      			
  private String[] _nameArr2_ ={
			        		"Greece","Portugal","Russia","Spain",
			        		"Croatia","England","France","Switzerland",
			        		"Bulgaria","Denmark","Italy","Sweden",
			        		"Czech Republic","Germany","Latvia","Netherlands"
			        	  };          
  
 private String _team1name;
 private String _team2name;
 private String _team2ShortName;
 
 
 public showRound(gameCanvas parCanvas, Match match, int iWidth, int iHeight) {
   _parentCanvas = parCanvas;
   _match = match;
 
   SCREEN_WIDTH = iWidth;
   SCREEN_HEIGHT = iHeight;
   }
 
 
 /**
  * Round 5 is the final, so this turns true once nextRound has reached the final.
  */
 public boolean roundOver() {
  if (_round == 5) return true;
  return false;
  }
 
 
 public void newRound() {	// when starting a new championship
   _idx = 0;
   _opp = 0;
   _round = 0;
   _team = 0;
   _group = 0;
   updateGroup();			// sets _group values based on team
   
   // A player in slot 0 meets slot 1 first; any other slot meets slot 0 first.
   if (_team == 0) _opp = 1;
   // sets match data
   _team2name = _nameArr2_[_group*4+_opp];
   _team2ShortName = _nameArr_[_group][_opp];
   }
 
 public void nextRound() {
    _idx = 0;
   _round++;
   if (_round < 3) {			// round robin
   _opp++;
   // Skips the player's own slot; for team 1 the opponents are 0, then 2, then 3.
   if (_team == _opp) _opp++;

   // sets match data
   _team2name = _nameArr2_[_group*4+_opp];
   _team2ShortName = _nameArr_[_group][_opp];
   }
   else {
    int opp = _round - 3;		// opp == {0,1,2}
    // Skips the player's own group; for group 1, rounds 3, 4 and 5 give groups 0, 2 and 3.
    if (opp >= _group) opp++;		// opp == {0,1,2,3} && opp != _group
    int rnd = GetRandomNo(4);		// {0,1,2,3}
    // sets match data
    _team2name = _nameArr2_[opp*4+rnd];
    _team2ShortName = _nameArr_[opp][rnd];
    }
    
   }
  
  public int GetRandomNo(int max_) {		// returns {0..max_-1}
    // nextInt can be negative and % keeps the sign, so negating gives 0 to max_-1.
    int iRandom = new Random().nextInt() % max_;
    if (iRandom < 0) iRandom *= -1;
    return(iRandom);
    }  


 public void updateGroup() {
  	// sets _group values based on team
  if (_match.getTeamName(0) == null) return;
  for (int e = 0; e < 4; e++) {
    for (int c = 0; c < 4; c++) {
     // Matches the lowercase short code; if nothing matches, group and slot stay as they were.
     if (_match.getTeamName(0).equals(_nameArr_[e][c].toLowerCase())) {
      _group = e;
      _team = c;
      break;
      }
    }
  }
 
  _team1name = _nameArr2_[_group*4+_team];
  }
 
   

 public void run() {
 _idx++;
  
  // Fires once per round, since _idx is reset to 0 by newRound and nextRound, and loads the
  // opponent as team 1.
  if (_idx == 2) choiceTeamMenu.loadTeam(1, _team2ShortName.toLowerCase(), _match, this);
 }   

 
 public void draw(Graphics g) {
  String[] gArr = {"A","B","C","D"};
  
    g.setColor(0x33);
    g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    g.setFont(SMALL_FONT);
    g.setColor(0xff7777);
    
    // Centres on the width of a fixed sample string, so the header does not shift between rounds.
    if (_round < 3)
      g.drawString("Group "+gArr[_group]+" Round "+(_round+1),(SCREEN_WIDTH - SMALL_FONT.stringWidth("Group X Round 3"))/2,0, Graphics.TOP|Graphics.LEFT);
    else if (_round == 3)
      g.drawString("Quarter-Final",(SCREEN_WIDTH - SMALL_FONT.stringWidth("Quarter-Final"))/2,0, Graphics.TOP|Graphics.LEFT);
    else if (_round == 4)
      g.drawString("Semi-Final",(SCREEN_WIDTH - SMALL_FONT.stringWidth("Semi-Final"))/2,0, Graphics.TOP|Graphics.LEFT);
    else if (_round == 5)
      g.drawString("Final",(SCREEN_WIDTH - SMALL_FONT.stringWidth("Final"))/2,0, Graphics.TOP|Graphics.LEFT);

    g.setColor(0x7777ff);
    g.drawLine(0,_sfh,SCREEN_WIDTH,_sfh);
    g.setColor(0xffffff);
    g.drawString(_team1name,(SCREEN_WIDTH - SMALL_FONT.stringWidth(_team1name))/2,_sfh+2, Graphics.TOP|Graphics.LEFT);
     g.drawString("VS",(SCREEN_WIDTH - SMALL_FONT.stringWidth("VS"))/2,_sfh*2+2, Graphics.TOP|Graphics.LEFT);
    g.drawString(_team2name,(SCREEN_WIDTH - SMALL_FONT.stringWidth(_team2name))/2,_sfh*3+2, Graphics.TOP|Graphics.LEFT);
   }
     
        
  public void keyPressed(int keyCode) {
    if (keyCode == 500) _parentCanvas.showStartMenu();	// let's quit
    if ((keyCode == 53) || (keyCode == 8)) {	// "ok" - proceed
      // Waits until run has been called more than three times, after the opponent was loaded on
      // the second call.
      if (_idx > 3) _parentCanvas.showTactic();
      }
    }        

  } // end of class
