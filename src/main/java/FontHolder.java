/*
 * Shares one bold, large system font with every implementing class.
 */
import javax.microedition.lcdui.Font;

public interface FontHolder{
	public final static Font font = 
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
}
