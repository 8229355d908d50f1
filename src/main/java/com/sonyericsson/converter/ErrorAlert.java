/*
 * An error alert that closes after 5000 ms; setTitleAndMessage lets one instance be reused with a
 * new title and text.
 */
package com.sonyericsson.converter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class ErrorAlert
    extends Alert {
    private String message;

    public ErrorAlert(String title, String message) {
        super(title);

        this.message = message;
        setType(AlertType.ERROR);
        setString(this.message);
        setTimeout(5000);
    }

    public final void setTitleAndMessage(String title, String message) {
        setTitle(title);
        this.message = message;
        setString(this.message);
    }
}
