import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Block {

	// Type
	public static final int CELL = 0;
	public static final int BOMB = 1;
	public static final int WILD_BOMB = 2;

	// Colour of a wild bomb
	public static final int WILD = 6;

	public static int[] colours =
	{ 0x00ff00, // Green
		0x00ffff, // Cyan
		0x0000ff, // Blue (DARK)
		0xff0000, // Red
		0xffff00, // Yellow
		0xff00ff, // Magenta
		0x8000ff, // Violet
		0x8080ff, // Light Blue
	};

	static Image[] blockImages;
	public static Image[][] bombImages;
	
	static{
		try{
			blockImages = new Image[6];
			bombImages = new Image[7][2];
			blockImages[0] = Image.createImage("/block1.png");
			blockImages[1] = Image.createImage("/block2.png");
			blockImages[2] = Image.createImage("/block3.png");
			blockImages[3] = Image.createImage("/block4.png");
			blockImages[4] = Image.createImage("/block5.png");
			blockImages[5] = Image.createImage("/block6.png");
			
			bombImages[0][0] = Image.createImage("/bomb1.png");
			bombImages[0][1] = Image.createImage("/bomb1a.png");
			bombImages[1][0] = Image.createImage("/bomb2.png");
			bombImages[1][1] = Image.createImage("/bomb2a.png");
			bombImages[2][0] = Image.createImage("/bomb3.png");
			bombImages[2][1] = Image.createImage("/bomb3a.png");
			bombImages[3][0] = Image.createImage("/bomb4.png");
			bombImages[3][1] = Image.createImage("/bomb4a.png");
			bombImages[4][0] = Image.createImage("/bomb5.png");
			bombImages[4][1] = Image.createImage("/bomb5a.png");
			bombImages[5][0] = Image.createImage("/bomb6.png");
			bombImages[5][1] = Image.createImage("/bomb6a.png");
			
			bombImages[6][0] = Image.createImage("/blackbomb.png");
			bombImages[6][1] = Image.createImage("/blackbomba.png");
		}catch(Exception e){}
	}

	private int colour;
	private int type;
	
	private int frame;
	private int frameCount;
	
	public Block(int r, int t){
		type = t;
		colour = r;
		frame = 0;
	}

	public final void advanceFrame(){
		// Alternates frame between 0 and 1 on every paint to animate bombs.
		frame = (++frameCount) % 2;
	}
	
	/**
	 * Returns the colour of this block
	 * 
	 * @return	The block's colour
	 */
	public final int getColour(){
		return colour;
	}

	/**
	 * Returns the type of this block
	 * 
	 * @return the block's type
	 */
	public final int getType(){
		return type;
	}

	/**
	 * Tests whether the receiver matches the given colour, where a wild bomb
	 * or the wild colour matches anything
	 * 
	 * @param c		The colour to check
	 * @return	true if the receiver matches the given colour
	 */
	public final boolean matches(int c){
		return (getType() == WILD_BOMB) || (c == WILD) || (getColour() == c);
	}

	/**
	 * Paints the Block base on its colour
	 * 
	 * @param g	The graphics context to draw to
	 * @param x	The x position to draw to
	 * @param y	The y position to draw to
	 */
	public final void paint(Graphics g, int x, int y){
		advanceFrame();
		switch(type){
		case CELL:
			g.drawImage(blockImages[colour], Board.originX + x, Board.originY + y, Graphics.TOP | Graphics.LEFT);	
			break;
		case BOMB:
		case WILD_BOMB:
			g.drawImage(bombImages[colour][frame], Board.originX + x, Board.originY + y, Graphics.TOP | Graphics.LEFT);
			break;
		}
	}

	public final String toString(){
		return "Colour " + getColour();
	}
}
