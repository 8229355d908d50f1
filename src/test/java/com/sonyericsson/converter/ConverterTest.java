/*
 * Runs each user job end to end. Every test starts the Converter MIDlet through Phone, moves
 * between the menu canvas, the forms and the lists by pressing commands and keys, and checks field
 * texts, titles and selections. Saved settings are read back from the record store with
 * Phone.saved(). Most tests begin with Phone.english() on a new store. The start-up tests call
 * Phone.start() themselves, and one of them uses a file store so that settings outlive a restart.
 */
package com.sonyericsson.converter;

import static com.sonyericsson.converter.Phone.english;
import static com.sonyericsson.converter.Phone.saved;
import static com.sonyericsson.converter.Phone.swedish;
import static com.sonyericsson.converter.Phone.text;
import static com.sonyericsson.converter.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test a job of shared/JOBS.md, each through the MIDlet in MicroEmulator. */
public class ConverterTest {

    /**
     * Collects the text of every field in form order, so a whole group can be compared as one
     * list.
     */
    private static String[] texts(Form form) {
        String[] texts = new String[form.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = text(form, i);
        }
        return texts;
    }

    @Test
    public void firstStartOffersTheLanguagesAndSavesTheChoice() {
        Phone phone = Phone.start();
        List languages = phone.shown(List.class);
        // On a first start the language list appears before the menu and offers exactly two
        // languages.
        assertEquals(2, languages.size());
        assertEquals("English", languages.getString(0));
        assertEquals("Svenska", languages.getString(1));
        // Exit before choosing ends the MIDlet, and the next start shows the list again.
        phone.press("Exit");
        phone.ended();

        phone = Phone.start();
        phone.select(phone.shown(List.class), 1);
        phone.shown(MenuCanvas.class);
        // After Svenska is chosen, the menu's language command carries the Swedish label, and the
        // choice is stored as the Swedish resource file.
        phone.press(swedish.lines[swedish.languageLabel]);
        assertEquals("/sv-SE.txt", saved().getLocaleFile());
    }

    @Test
    public void laterStartLoadsTheSavedSettings() throws Exception {
        // A new directory each run, set as user.home before the start, keeps settings from earlier
        // runs out of this one.
        File home = new File("target/rms-" + System.currentTimeMillis());
        System.setProperty("user.home", home.getAbsolutePath());
        Phone phone = Phone.start("--rms", "file");
        phone.select(phone.shown(List.class), 1);
        phone.shown(MenuCanvas.class);
        // The unit command opens the decimals list. Index 2 chosen here must come back selected
        // after the restart.
        phone.press(swedish.lines[swedish.unitLabel]);
        phone.select(phone.shown(List.class), 2);
        Form price = phone.open(7, TaxedPriceForm.class);
        type(price, 1, "25");
        type(price, 3, "4");

        phone = Phone.start("--rms", "file");
        // The second start shows the menu at once, because the language choice was saved.
        phone.shown(MenuCanvas.class);
        phone.press(swedish.lines[swedish.unitLabel]);
        assertEquals(2, phone.shown(List.class).getSelectedIndex());
        phone.press(swedish.lines[swedish.backLabel]);
        // The price form reopens in Swedish with the rate of 25 and the quantity of 4 that were
        // typed before.
        price = phone.open(7, TaxedPriceForm.class);
        assertEquals(swedish.lines[swedish.miscTitle], price.getTitle());
        assertEquals("25", text(price, 1));
        assertEquals("4", text(price, 3));

        // A save that stopped midway left no record 4: the next start writes the store anew
        RecordStore store = RecordStore.openRecordStore("converter_rms", false);
        store.deleteRecord(4);
        store.closeRecordStore();
        // Waiting for the menu makes sure start-up has finished before the store is opened again.
        Phone.start("--rms", "file").shown(MenuCanvas.class);
        store = RecordStore.openRecordStore("converter_rms", false);
        assertEquals(4, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void mainMenuMovesWithKeysAndOpensGroups() {
        Phone phone = english();
        MenuCanvas menu = phone.shown(MenuCanvas.class);
        // The menu starts on group 1. Up wraps to the last group, 7, and Down wraps back, while a
        // digit key jumps straight to its group, 5 here, the speed form.
        assertEquals(1, menu.getSelected());
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        assertEquals(7, menu.getSelected());
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        assertEquals(1, menu.getSelected());
        menu.keyPressed(Canvas.KEY_NUM5);
        assertEquals(5, menu.getSelected());
        phone.press(english.lines[english.openLabel]);
        assertEquals(english.lines[english.speedTitle], phone.shown(ConverterForm.class).getTitle());
        phone.press(english.lines[english.backLabel]);
        // Releasing key code -11 on the menu ends the MIDlet, which ended() then checks.
        phone.shown(MenuCanvas.class).keyReleased(-11);
        phone.ended();
    }

    @Test
    public void factorGroupsFillEveryUnit() {
        Phone phone = english();
        // Each row gives a menu group, the field to type in, the value, and the text every field
        // must then show. Results keep five decimals, so 1 in field 4 of group 1 gives 1.60934,
        // and 100 in field 3 of group 6 gives 0.00004 in the last field.
        Object[][] groups = {
            {1, 4, "1", new String[] {"1609.344", "63360", "5280", "1760", "1", "1.60934"}},
            {2, 4, "1", new String[] {"3.78541", "37.85412", "128", "4", "1", "16"}},
            {3, 4, "1", new String[] {"6.35029", "6350.29318", "14", "224", "1"}},
            {5, 3, "36", new String[] {"10", "19.43844", "22.36936", "36"}},
            {6, 3, "100", new String[] {"1000000", "155000.31", "1076.39104", "100",
                                        "0.02471", "0.01", "0.0001", "0.00004"}},
        };
        for (int i = 0; i < groups.length; i++) {
            Form form = phone.open((Integer) groups[i][0], ConverterForm.class);
            type(form, (Integer) groups[i][1], (String) groups[i][2]);
            assertEquals(java.util.Arrays.asList((String[]) groups[i][3]),
                         java.util.Arrays.asList(texts(form)));
            // Back returns to the menu so the next row can open its group.
            phone.press(english.lines[english.backLabel]);
        }
    }

    @Test
    public void temperatureScalesFillEachOther() {
        Phone phone = english();
        Form form = phone.open(4, TemperatureForm.class);
        // Fields 0, 1 and 2 are Celsius, Fahrenheit and Kelvin: 100 gives 212 and 373.15, -40 is
        // the same on the first two, and 0 K gives -273.15 and -459.67.
        type(form, 0, "100");
        assertEquals("212", text(form, 1));
        assertEquals("373.15", text(form, 2));
        type(form, 1, "-40");
        assertEquals("-40", text(form, 0));
        assertEquals("233.15", text(form, 2));
        type(form, 2, "0");
        assertEquals("-273.15", text(form, 0));
        assertEquals("-459.67", text(form, 1));
        // -274 lies below -273.15, so it is refused and the other scales are cleared.
        phone.rejected(form, 0, "-274");
        assertEquals("", text(form, 1));
    }

    @Test
    public void taxedPriceGivesTotalAndUnitPriceAndSavesRateAndQuantity() {
        Phone phone = english();
        Form form = phone.open(7, TaxedPriceForm.class);
        type(form, 0, "100");
        type(form, 1, "25");
        // Field 2 is the price with tax and shows two decimals: 100 at 25% gives 125.00. Field 4
        // divides that by the quantity in field 3, so 125.00 / 4 = 31.25.
        assertEquals("125.00", text(form, 2));
        type(form, 3, "4");
        assertEquals("31.25", text(form, 4));
        // Rate and quantity reach the store as soon as they are typed.
        assertEquals(25.0, saved().getTaxRate(), 0);
        assertEquals(4, saved().getQuantity());
    }

    @Test
    public void wrongInputShowsTheAlertAndClearsTheResults() {
        Phone phone = english();
        Form form = phone.open(1, ConverterForm.class);
        // A negative value, a value above the range and a lone minus sign each raise the same
        // alert.
        String[] wrong = {"-1", "10000000", "-"};
        for (int i = 0; i < wrong.length; i++) {
            // Typing 5 first fills the results, so the test can see that they are cleared.
            type(form, 0, "5");
            Alert alert = phone.rejected(form, 0, wrong[i]);
            assertEquals(english.lines[english.alertMessage], alert.getString());
            // The wrong text stays in the field while the results are emptied.
            assertEquals(wrong[i], text(form, 0));
            assertEquals("", text(form, 1));
        }
        type(form, 0, "5");
        // Clearing the input is not an error: it goes through type() with no alert, and the
        // results are emptied.
        type(form, 0, "");
        assertEquals("", text(form, 5));
    }

    @Test
    public void changingLanguageRelabelsEverythingAndSavesIt() {
        Phone phone = english();
        Form distance = phone.open(1, ConverterForm.class);
        phone.press(english.lines[english.backLabel]);
        phone.shown(MenuCanvas.class);
        phone.press(english.lines[english.languageLabel]);
        List languages = phone.shown(List.class);
        // The language list opens with the current language, English, selected.
        assertEquals(0, languages.getSelectedIndex());
        phone.select(languages, 1);
        phone.open(1, ConverterForm.class);
        // The distance form opened in English is checked on the same object, so it was relabelled
        // in place rather than rebuilt.
        assertEquals(swedish.lines[swedish.distanceTitle], distance.getTitle());
        assertEquals(swedish.lines[swedish.inchLabel], distance.get(1).getLabel());
        // The alert title follows the new language too.
        assertEquals(swedish.lines[swedish.alertTitle], phone.rejected(distance, 0, "-1").getTitle());
        phone.press(swedish.lines[swedish.backLabel]);
        phone.shown(MenuCanvas.class);
        assertEquals("/sv-SE.txt", saved().getLocaleFile());
    }

    @Test
    public void chosenDecimalsAreSavedAndUsedByTheForms() {
        Phone phone = english();
        Form distance = phone.open(1, ConverterForm.class);
        phone.press(english.lines[english.backLabel]);
        phone.shown(MenuCanvas.class);
        phone.press(english.lines[english.unitLabel]);
        List decimals = phone.shown(List.class);
        // The decimals list starts at index 4, matching the five decimals seen elsewhere; choosing
        // index 1 stores 2 decimals.
        assertEquals(4, decimals.getSelectedIndex());
        phone.select(decimals, 1);
        phone.shown(MenuCanvas.class);
        type(distance, 4, "1");
        // The distance form opened before the change uses the new count: 1 in field 4 now gives
        // 1609.34 instead of 1609.344.
        assertEquals("1609.34", text(distance, 0));
        Form temperature = phone.open(4, TemperatureForm.class);
        type(temperature, 1, "1");
        // 1 °F gives -17.22 °C with two decimals.
        assertEquals("-17.22", text(temperature, 0));
        assertEquals(2, saved().getDecimals());
    }

    @Test
    public void backReturnsToTheMenuAndExitEnds() {
        Phone phone = english();
        // Groups 1 to 7 in menu order, with the form class each one opens.
        Class[] forms = {ConverterForm.class, ConverterForm.class, ConverterForm.class,
            TemperatureForm.class, ConverterForm.class, ConverterForm.class, TaxedPriceForm.class};
        MenuCanvas menu = phone.shown(MenuCanvas.class);
        for (int i = 0; i < forms.length; i++) {
            phone.open(i + 1, forms[i]);
            phone.press(english.lines[english.backLabel]);
            // assertSame shows that Back returns to the same menu canvas each time rather than a
            // new one.
            assertSame(menu, phone.shown(MenuCanvas.class));
        }
        // Both list commands, language and decimals, also return to the menu through Back.
        int[] lists = {english.languageLabel, english.unitLabel};
        for (int i = 0; i < lists.length; i++) {
            phone.press(english.lines[lists[i]]);
            phone.shown(List.class);
            phone.press(english.lines[english.backLabel]);
            phone.shown(MenuCanvas.class);
        }
        // Exit from the menu ends the MIDlet.
        phone.press(english.lines[english.exitLabel]);
        phone.ended();
    }
}
