/*
 * Animates a fixed pool of ten background bubbles that rise and sway. init loads the shared image,
 * stores the screen size, fills every pool slot and calls resetAll, so it must run before paint or
 * moveAll, which touch every slot. Each moveAll call lifts every bubble by 4 plus its speed and
 * adds a sway offset. After 45 steps a bubble respawns at the bottom. paint draws each bubble
 * through its own clip window, then restores a full-screen clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bubble{

	public static int screenWidth;
	public static int screenHeight;

	private static Bubble[] bubbles = new Bubble[10];
	public static Image bubbleImage;

	public int size = 0;
	public int age = 0;
	public int anchorX = 0;
	public int anchorY = 0;
	public int x = 30;
	public int y = 30;
	public int speed = 0;
	int extra = 0;

	private static int[] sway={0,2,3,2,0,-2,-3,-2};

	public static final void init(int x, int y){
		try {
			if(bubbleImage == null) bubbleImage = Image.createImage("/bubble.png");
		} catch (Exception e) {
		}
		screenWidth = x;
		screenHeight =y;

		for(int i = 0 ; i < bubbles.length ; ++i) bubbles[i] = new Bubble();	

		resetAll();
	}

	public static final void resetAll(){
		for(int i = 0 ; i < bubbles.length ; ++i){
			bubbles[i].anchorX = RandomUtil.nextInRange(10, screenWidth  - 10);
			bubbles[i].anchorY = screenHeight;
			// Random starting ages stagger the respawns so that the bubbles do not all reset on
			// the same step.
			bubbles[i].age = RandomUtil.nextInRange(0, 40);
			bubbles[i].speed = RandomUtil.nextInRange(0, 3);
			bubbles[i].x = -10;
			bubbles[i].y = -10;
			
		}
	}

	public static final void paint(Graphics g){
		for(int i = 0 ; i < bubbles.length ; ++i) bubbles[i].draw(g);				
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static final void moveAll(int xOff){
		for(int i = 0 ; i < bubbles.length ; ++i) bubbles[i].move(xOff, -4);		
	}

	private void move(int xOff, int yOff){
		age++;
		// size is copied from speed only here, so a bubble keeps its old size until its first
		// respawn.
		if(age >= 45){
			age = 0;
			anchorX = RandomUtil.nextInRange(10, screenWidth + 30);
			speed = RandomUtil.nextInRange(0, 3);
			this.size = speed;
			x = anchorX;
			y = anchorY; 
		}else{
			if(size > 1){
				// Bubbles of size 2 or 3 have the eight-step sway scaled by size; at age 2, for
				// example, a size-3 bubble shifts 3*3=9 pixels plus xOff.
				x += xOff + (sway[age % 8] * size);
			}else{
				x += xOff + (sway[age % 8]);
			}
			y += yOff - speed;
		}
	}

	private void draw(Graphics g){
		if(size == 0){
			g.setClip(x, y, 4, 4);
			g.drawImage(bubbleImage, x, y, 0);
		}else if(size == 1){
			g.setClip(x, y, 5, 5);
			// Each size selects a different horizontal slice of the one shared image by drawing at
			// a negative x offset inside a clip box matched to that size.
			g.drawImage(bubbleImage, x - 4, y, 0);
		}else if(size == 2){
			g.setClip(x, y, 6, 6);
			g.drawImage(bubbleImage, x - 10, y, 0);
		}else if(size == 3){
			g.setClip(x, y, 7, 7);
			g.drawImage(bubbleImage, x - 17, y, 0);
		}
	}
}
