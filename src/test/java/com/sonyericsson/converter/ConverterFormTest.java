/*
 * Pins down formatNicely directly and, through Phone, where the distance, temperature and
 * taxed-price forms refuse input, which results they blank for being too long, and which earlier
 * values the taxed-price form restores and keeps in the store.
 */
package com.sonyericsson.converter;

import static com.sonyericsson.converter.ConverterForm.formatNicely;
import static com.sonyericsson.converter.Phone.english;
import static com.sonyericsson.converter.Phone.saved;
import static com.sonyericsson.converter.Phone.text;
import static com.sonyericsson.converter.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The rules that the forms rest on: rounding and range checks. */
public class ConverterFormTest {

    @Test
    public void formatNicelyRoundsAndLimits() {
        // Rounding can carry into the integer part, and trailing zeros are dropped: 1.49996 at 4
        // decimals gives 1.5, and 9.999996 at 5 decimals gives 10.
        assertEquals("1.5", formatNicely(1.49996, 4, 12));
        assertEquals("10", formatNicely(9.999996, 5, 12));
        assertEquals("-6", formatNicely(-5.96, 1, 10));
        assertEquals("-1", formatNicely(-0.99, 1, 10));
        assertEquals("12345678.9", formatNicely(12345678.9, 5, 12));
        assertEquals("0.00012", formatNicely(0.000123, 5, 12));
        assertEquals("-0.0001", formatNicely(-0.0001, 10, 10));
        // With a third argument of 8, 123456.789 shows as the eight characters 123456.7, while
        // 123456789 has nine integer digits and gives an Error text.
        assertEquals("123456.7", formatNicely(123456.789, 5, 8));
        assertTrue(formatNicely(123456789.0, 2, 8).startsWith("Error"));
    }

    @Test
    public void conversionRejectsInputBeyondTheLargestUnitAndBlanksOverlongResults() {
        Phone phone = english();
        Form form = phone.open(1, ConverterForm.class);
        // 99999 in field 5 still converts into field 4, but the result for field 0 is too long, so
        // that field stays blank.
        type(form, 5, "99999");
        assertEquals("", text(form, 0));
        assertEquals("62136.49785", text(form, 4));
        phone.rejected(form, 4, "9999999");
        assertEquals("", text(form, 5));
    }

    @Test
    public void temperatureRejectsBelowAbsoluteZeroOnEveryScale() {
        Phone phone = english();
        Form form = phone.open(4, TemperatureForm.class);
        type(form, 0, "9999999");
        assertEquals("", text(form, 1));
        // -460 °F is below -459.67 and -0.01 K is below 0, so both raise the alert.
        phone.rejected(form, 1, "-460");
        assertEquals("", text(form, 0));
        phone.rejected(form, 2, "-0.01");
        phone.rejected(form, 0, "10000000");
        type(form, 2, "273.1499");
        assertEquals("-0.0001", text(form, 0));
    }

    @Test
    public void taxedPriceKeepsTheLastGoodRateAndQuantity() {
        Phone phone = english();
        Form form = phone.open(7, TaxedPriceForm.class);
        assertEquals("10", text(form, 1));
        assertEquals("2", text(form, 3));
        type(form, 0, "100");
        // A refused rate or quantity is replaced by the last good value, and the store keeps 10
        // and 2.
        phone.rejected(form, 1, "-5");
        assertEquals("10", text(form, 1));
        type(form, 0, "100");
        phone.rejected(form, 3, "0");
        assertEquals("2", text(form, 3));
        assertEquals("", text(form, 2));
        type(form, 0, "100");
        phone.rejected(form, 0, "-1");
        assertEquals("", text(form, 4));
        assertEquals(10.0, saved().getTaxRate(), 0);
        assertEquals(2, saved().getQuantity());
    }

    @Test
    public void taxedPriceLeavesOutAnInactiveField() {
        Phone phone = english();
        ConverterField[] fields = new ConverterField[5];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new ConverterField("", i == 3 ? "2" : "", 12, TextField.DECIMAL, i != 1, 1.0, 1000.0);
        }
        // Only field 1 is made inactive, so it is not added: four items remain and the total moves
        // up to index 1.
        Form form = new TaxedPriceForm("", fields, null, Display.getDisplay(phone.midlet), 5, saved());
        assertEquals(4, form.size());
        type(form, 0, "100");
        // With no rate field, the stored rate of 10 applies: 100 plus 10% gives 110.00.
        assertEquals("110.00", text(form, 1));
        type(form, 0, "");
        assertEquals(10.0, saved().getTaxRate(), 0);
    }
}
