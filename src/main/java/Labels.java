/**
 * Order is fixed by index: 12 is "Sound Off" and 13 is "Sound On", as GameCanvas uses them.
 */
public class Labels {

	/**
	 * The menu item labels, by the index that Menu.addItem and Menu.setItem take.
	 */
	public static String[] labels = {
			"", "Help", "About", "New Game", "Back", "Exit", "", "", "Options", "", "", "",
			"Sound Off", "Sound On", "Continue", "Main Menu", "Help & Scores", "Scores", "Reset Scores",
			"Level 1", "Level 2", "Level 3", "Level 4", "Level 5",
			"Level 6", "Level 7", "Level 8", "Level 9", "Level 10",
	};

}
