/*
 * Wraps an image in a Sprite placed so that a chosen anchor point of the image sits at a given
 * screen point. It draws the sprite when visible and turns a touch inside its bounds into a
 * command call. A static helper also reads an NDEF message from a contactless target, which the
 * tag reader uses.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFTagConnection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteButton {

    private int anchor;
    private Command command;
    private Sprite sprite;
    private boolean visible;
    

    public SpriteButton(Command command, String imageName, int x, int y, int anchor) {
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.command = null;
        sprite = null;
        visible = true;
        Image image = MediaManager.getImage(imageName);
        sprite = new Sprite(image);
        this.command = command;
        this.anchor=anchor;

        int refX = 0;
        int refY = 0;

        int w = sprite.getWidth();
        int h = sprite.getHeight();

        // The anchor is split into horizontal and vertical parts so each switch picks one offset;
        // for a 40x20 image with HCENTER and VCENTER the reference pixel is (20,10), so (x, y)
        // becomes the image centre.
        int horiz = (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT));
        int vert = (anchor & (Graphics.BASELINE | Graphics.BOTTOM | Graphics.VCENTER | Graphics.TOP));
        switch (horiz) {
            case Graphics.HCENTER:
                refX = w / 2;
                break;
            case Graphics.RIGHT:
                refX = w;
                break;
            case Graphics.LEFT:
            default:
                refX = 0;
        }
        // A vertical part matching no case, such as zero, leaves refY at 0, the same as TOP;
        // BASELINE is placed like BOTTOM.
        switch (vert) {
            case Graphics.TOP:
                refY = 0;
                break;
            case Graphics.VCENTER:
                refY = h / 2;
                break;
            case Graphics.BASELINE:
            case Graphics.BOTTOM:
                refY = h;
                break;
        }
        sprite.defineReferencePixel(refX, refY);
        sprite.setRefPixelPosition(x, y);
        
        
    }



    public final int getX() {
        return sprite.getX();
    }

    public final int getY() {
        return sprite.getY();
    }

    /** Handles a click: executes if inbounds and returns whether this button was selected */
    public final boolean handleClick(int x, int y, CommandListener listener, Displayable d) {
        // Bounds are half-open: a 40-pixel-wide sprite at x 100 accepts 100 through 139.
        boolean inbounds = (x >= sprite.getX() && x < sprite.getX() + sprite.getWidth() && y >= sprite.getY() && y < sprite.getY() + sprite.getHeight());
        // A button without a command never takes a click, even when touched.
        if (inbounds && command != null) {
            listener.commandAction(command, d);
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        if(visible)sprite.paint(g);
    }

    public SpriteButton() {
    }

    public static NDEFMessage readNdef(TargetProperties target) {
        if (target == null) {
            return null;
        }
        NDEFMessage msg = null;
        String url = target.getUrl();
        NDEFTagConnection ndefTagConnection = null;
        try {
            // The target's URL is opened as an NDEF connection; any failure in opening or reading
            // is printed and leaves msg null.
            ndefTagConnection = (NDEFTagConnection) Connector.open(url);
            msg = ndefTagConnection.readNDEF();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the connection whether or not the read succeeded.
            try {
                if (ndefTagConnection != null) {
                    ndefTagConnection.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }
}
