import com.nokia.mid.ui.FullCanvas;

/**
 * A FullCanvas class with basic support
 *
 */
public abstract class FullCanvasBase extends FullCanvas{
}
