import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A general Image cache.
 *
 */
public class ImageCache {
	
	private static Hashtable cache = new Hashtable(5);

	/**
	 * Loads an image from the specified path and stores the image for potential later use
	 * @param path		the path of the image to load
	 * @return			The Image
	 */
	public static final Image loadImage(String path){
		// Failed loads are not cached, so a later call tries again.
		Image result;
		if (cache.containsKey(path)) {
			result = (Image)cache.get(path);
		} else {
			try {
				result = Image.createImage(path);
				cache.put(path, result);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}
}
