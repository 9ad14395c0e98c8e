/*
 * MIDlet entry point that holds the game's commands, screens and play statistics. The constructor
 * creates the commands, marks a game active, builds the GameCanvas, shows it and then calls
 * initGame. startApp re-shows whatever was last passed to show. commandAction sends any command on
 * the help form back to the menu. On the canvas, End quits through destroyApp, while Menu or
 * Select only set the selected flag. recordGame keeps the best level and score by comparing them
 * with Board's static values.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class Collapse extends MIDlet implements CommandListener, FontHolder {

	public int active;
	private GameCanvas menuScreen = null;
	Displayable current;

	static boolean soundOn = true;
	public static SoundPlayer[] panels = new SoundPlayer[6];
	static int levelsPlayed;
	static int levelsWon;
	static int bestLevel;
	static int bestScore;
	public static Form helpForm;
	public static StringItem helpItem;
	static boolean showingHelp = false;
	boolean selected = false;

	private Command endCommand;
	private Command menuCommand, selectCommand;
	
	public Collapse() {
		endCommand = new Command("End", Command.SCREEN, 1);
		menuCommand = new Command("Menu", Command.BACK, 1);
		selectCommand = new Command("Select", Command.BACK, 1);
		setActive();
		menuScreen = new GameCanvas(this);
		showMenu();
		menuScreen.initGame();
	}

	public final void loadHelp(){
		String helpText = "help text";
		InputStream is = getClass().getResourceAsStream("/help.txt");
		if (is != null) {
			// Every byte is read one call at a time into a fixed-size buffer, and any exception is
			// swallowed, so the text is built from the whole buffer.
			byte[] buffer = new byte[1130];
			try {
				for (int i=0; i<buffer.length; ++i) {
					is.read(buffer, i, 1);
				}
				is.close();
			}
			catch (Exception e) {
			}
			helpText = new String(buffer);
		}
		helpItem = new StringItem("Help: ", helpText);
		helpForm = new Form("Help");
		helpForm.append(helpItem);
		helpForm.addCommand(selectCommand);
		helpForm.setCommandListener(this);
	}
	
	public final void resetStats(){
		levelsPlayed =0;
		levelsWon=0;
		bestLevel=0;
		bestScore=0;
	}
	
	public final void recordGame(){
		SoundPlayer.playLevelComplete();
		levelsWon++;
		if (Board.level > bestLevel)
			bestLevel = Board.level;
		if (Board.score > bestScore)
			bestScore = Board.score;
	}

	public final void loseGame(){
		SoundPlayer.playGameOver();
	}
	
	public final void startApp() {
		show(current);
	}

	public final void pauseApp() {}

	public final void showMenu() {
		show(menuScreen);
	}
	
	public final void openHelp(){
		loadHelp();
		show(helpForm);
	}
	
	public final void show(Displayable d){
		current = d;
		Display.getDisplay(this).setCurrent(d);
	}

	public final void destroyApp(boolean unconditional) {
		// The game-over sound plays only when a game is active.
		if(active == 1) loseGame();
		// The record is saved on every shutdown path before the platform is told the MIDlet is
		// gone.
		menuScreen.saveRecord();
		notifyDestroyed();
	}

	final void quit() {
		destroyApp(false);
	}

	public final void setActive(){
		active = 1;
	}

	public final void commandAction(Command command, Displayable d) {
		if(d == helpForm){
			// Dropping both references makes the next openHelp rebuild the form through loadHelp.
			helpItem = null;
			helpForm = null;
			showMenu();					
		}else if(d == menuScreen){

			if (command == endCommand){
				quit();
			}else if (command == menuCommand || command == selectCommand) selected = true;					

		}
	}


	final void startGame(){
		// The paired calls leave running true; endGame likewise ends with running true but active
		// set to 0.
		disableRunning();
		enableRunning();
		active = 1;
	}

	final void endGame(){
		suspendRunning();
		resumeRunning();
		active = 0;
	}
	boolean running;
	private long lastTime;

	public final void enableRunning(){
		running=true;
	}
	public final void suspendRunning(){
		running=false;
	}
	public final void resumeRunning(){
		running=true;
	}
	public final void disableRunning(){
		running=false;
	}	

	// Accessors for the private lastTime field
	static final long getLastTime(Collapse collapse){
		return collapse.lastTime;
	}

	/**
	 * Returns the stored value so a caller can assign it and use it in one expression.
	 */
	static final long setLastTime(Collapse collapse, long lastTime){
		collapse.lastTime = lastTime;
		return lastTime;
	}
}
