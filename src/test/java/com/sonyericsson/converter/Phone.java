package com.sonyericsson.converter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the Converter MIDlet in MicroEmulator's headless mode
 * and drives it as a user would.
 */
final class Phone {
    /**
     * Loaded once, when the class is first used; a read failure makes every test fail.
     */
    static final ResourceListReader english = read("/en-UK.txt");
    static final ResourceListReader swedish = read("/sv-SE.txt");

    final MIDlet midlet;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
    }

    // Starts the MIDlet; a memory record store unless "--rms", "file" is given
    static Phone start(String... options) {
        // The caller's options come before the fixed arguments, which name the MIDlet class and
        // the properties file.
        String[] args = new String[options.length + 4];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--usesystemclassloader";
        args[options.length + 1] = "com.sonyericsson.converter.Converter";
        args[options.length + 2] = "--propertiesjad";
        args[options.length + 3] = "src/main/resources/META-INF/MANIFEST.MF";
        Headless.main(args);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Headless.main has to leave the Converter as the current MIDlet, or the test fails here.
        assertTrue(midlet instanceof Converter);
        return new Phone(midlet);
    }

    // Starts the MIDlet on a new record store and chooses English
    static Phone english() {
        Phone phone = start();
        phone.select(phone.shown(List.class), 0);
        phone.shown(MenuCanvas.class);
        return phone;
    }

    private static ResourceListReader read(String file) {
        try {
            return new ResourceListReader(file);
        } catch (java.io.IOException e) {
            // Static field initializers cannot throw checked exceptions, so the IOException is
            // wrapped.
            throw new RuntimeException(e);
        }
    }

    // Waits for the MIDlet to show a screen of the given type
    <T> T shown(Class<T> type) {
        Displayable current = null;
        // Polls every 25 ms for up to 5 s, because the MIDlet switches screens on its own thread.
        for (int i = 0; i < 200; i++) {
            current = Display.getDisplay(this.midlet).getCurrent();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            sleep();
        }
        fail("expected " + type.getName() + " but " + current + " is shown");
        return null;
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
    }

    // Presses the command of the shown screen that has this label
    void press(String label) {
        Displayable current = Display.getDisplay(this.midlet).getCurrent();
        Enumeration e = display().getCurrentUI().getCommandsUI().elements();
        while (e.hasMoreElements()) {
            Command command = ((CommandUI) e.nextElement()).getCommand();
            // The first command with an equal label is pressed, so labels on one screen need to be
            // distinct.
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current);
                return;
            }
        }
        fail("no command " + label + " on " + current);
    }

    void select(List list, int index) {
        // Sets the selection and then sends SELECT_COMMAND, the same way a user picks an item in
        // an implicit list.
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    // Opens group n (1-7) of the main menu with the Fire key
    <T> T open(int n, Class<T> type) {
        MenuCanvas menu = shown(MenuCanvas.class);
        menu.setSelected(n);
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        return shown(type);
    }

    // Types a value into field i of the form
    static void type(Form form, int i, String value) {
        TextField field = (TextField) form.get(i);
        // setString does not notify the form's listener, so the state change is passed on by hand
        // below.
        field.setString(value);
        ((ConverterForm) form).itemStateChanged(field);
    }

    // Types a wrong value, waits for the error alert and goes back to the form
    Alert rejected(Form form, int i, String value) {
        type(form, i, value);
        Alert alert = shown(Alert.class);
        // Dismisses the alert by putting the form back, then waits until it is shown.
        display().setCurrent(form);
        shown(form.getClass());
        return alert;
    }

    // The settings as the record store holds them now
    static SettingsStore saved() {
        // A new SettingsStore reads the store as it is now. If the store is missing, load() writes
        // one with the default values.
        SettingsStore saved = new SettingsStore();
        saved.load();
        return saved;
    }

    static String text(Form form, int i) {
        return ((TextField) form.get(i)).getString();
    }

    // Waits until the MIDlet has ended
    void ended() {
        // Waits up to 5 s for the MIDlet to stop being the current one.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == this.midlet; i++) {
            sleep();
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() != this.midlet);
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
