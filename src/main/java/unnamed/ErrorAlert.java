package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

/**
 * A ErrorAlert is displayed whenever a error occurs.
 */
public final class ErrorAlert extends Alert {

  /**
   * Constructs a ErrorAlert.
   *
   * @param owner the owner midlet.
   */
  public ErrorAlert(MIDlet owner) {
    super("Error");
    setTimeout(Alert.FOREVER);
    setType(AlertType.ERROR);
    // No message is set here; callers must set one before showing the alert.
    setString(null);
  }

}
