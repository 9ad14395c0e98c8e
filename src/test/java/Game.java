import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the phone does (MicroEmulator, record stores in memory) and reaches the
 * game's classes as MicroEmulator loaded them, by reflection.
 */
class Game {
	/**
	 * Number keys use their character codes ('2' is 50); -7 is the right soft key, which
	 * GameCanvas turns into game.selected.
	 */
	static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, SOFT_RIGHT = -7;

	static Object midlet;
	static Object canvas;

	static void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "Collapse"});
		midlet = MIDletBridge.getCurrentMIDlet();
		// The canvas is read from the MIDlet's menuScreen field.
		canvas = get(midlet, "menuScreen");
	}

	/** Starts the MIDlet and skips the logo screens to the main menu. */
	static void startInMenu() throws Exception {
		// Logo screens advance on 5 until screen 3, the main menu, shows.
		start();
		while (screen() != 3) press(KEY_5);
		// 200 ms lets a frame pass on the main menu before the test presses keys.
		Thread.sleep(200);
	}

	static Class<?> type(String name) throws Exception {
		return midlet.getClass().getClassLoader().loadClass(name);
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof String ? null : owner);
	}

	static int getInt(Object owner, String name) throws Exception {
		return ((Number) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof String ? null : owner, value);
	}

	/** owner is an object, or the name of a class for a static member. */
	private static Field field(Object owner, String name) throws Exception {
		// Walks up through the superclasses, so fields declared in a base class are found; the
		// last class rethrows.
		for (Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	static Object call(Object owner, String name, Object... args) throws Exception {
		Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
		for (Method m : c.getDeclaredMethods()) {
			// The first method with a matching name and argument count wins; overloads with equal
			// counts are not told apart.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(owner instanceof String ? null : owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static int active() throws Exception {
		return getInt(midlet, "active");
	}

	static Object menu() throws Exception {
		return get(canvas, "menu");
	}

	static int screen() throws Exception {
		return (Integer) call(menu(), "getScreen");
	}

	/** The labels of the menu's items, each followed by '|'. */
	static String items() throws Exception {
		short[] items = (short[]) get(menu(), "items");
		String[] labels = (String[]) get("Labels", "labels");
		StringBuilder shown = new StringBuilder();
		// Each item holds its label index times 256, so dividing by 256 gives the index into
		// Labels.
		for (int i = 0; i < getInt(menu(), "itemCount"); i++) shown.append(labels[items[i] / 256]).append('|');
		return shown.toString();
	}

	static Object board() throws Exception {
		return get(canvas, "board");
	}

	/** Presses a key as the phone sends it and waits until a frame has taken it. */
	static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		long end = System.currentTimeMillis() + 5000;
		// Waits up to 5 s until a frame has cleared both keyMask and selected, the sign that the
		// press was taken.
		while ((getInt(canvas, "keyMask") != 0 || (Boolean) get(midlet, "selected")) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// A further 150 ms lets the frames that follow act on the new state.
		Thread.sleep(150);
	}

	/** Stops the board's drop and gives it an empty grid; returns the grid to fill. */
	static Object[][] emptyBoard() throws Exception {
		// frameDelay set to Integer.MAX_VALUE stops new rows from rising during the test.
		Object board = board();
		set(board, "frameDelay", Integer.MAX_VALUE);
		Object[][] blocks = (Object[][]) java.lang.reflect.Array.newInstance(type("Block"), 15, 10);
		set(board, "blocks", blocks);
		return blocks;
	}

	static Object block(int colour, int type) throws Exception {
		return type("Block").getConstructor(int.class, int.class).newInstance(colour, type);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static boolean waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			// Returns false on timeout rather than throwing, so the caller's assertion gives the
			// message.
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
		return true;
	}
}
