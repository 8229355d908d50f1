/*
 * A price calculator built on the converter form: field 0 is the base price, 1 the tax rate in
 * percent, 2 the total, 3 the quantity and 4 the price per unit. itemStateChanged finds the edited
 * field, checks its value and passes it to applyChange. applyChange updates the stored base, rate
 * or quantity, recomputes total and per-unit price, and rewrites the fields. Tax rate and quantity
 * are loaded from the SettingsStore and saved back whenever they change. They keep their values
 * when the price fields are cleared.
 */
package com.sonyericsson.converter;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Item;

public final class TaxedPriceForm extends ConverterForm {
    private double taxRate = 0;
    private double basePrice = 0;
    private int quantity = 1;
    private double unitPrice = 0;
    private double totalPrice = 0;
    private SettingsStore priceSettings;

    public TaxedPriceForm(
        String title,
        ConverterField[] fields,
        ErrorAlert errorAlert,
        Display display,
        int decimals,
        SettingsStore s
    ) {
        super(title, fields, errorAlert, display, decimals);
        priceSettings = s;
        taxRate = priceSettings.getTaxRate();
        quantity = priceSettings.getQuantity();
    }

    /**
     * index chooses which argument is taken (base, rate or count), and the rest are ignored. Total
     * is base × (1 + rate/100) and per unit is total / quantity, so base 100, rate 25 and quantity
     * 4 give 125.00 and 31.25. A total above field 2's limit leaves that field blank.
     */
    private void applyChange(int index, double base, double rate, double count) {
        // Update state based on which field was edited
        if (index == 0) {
            // Base price changed
            basePrice = base;
        } else if (index == 1) {
            // Tax rate changed
            taxRate = rate;
            // Saves the new rate together with the stored locale file, decimals and quantity.
            priceSettings.save(
                priceSettings.getLocaleFile(),
                priceSettings.getDecimals(),
                taxRate,
                priceSettings.getQuantity()
            );
        } else if (index == 3) {
            // Quantity changed
            quantity = (int) count;
            // Saves the truncated count, so an entry of 2.9 is stored and shown as 2.
            priceSettings.save(
                priceSettings.getLocaleFile(),
                priceSettings.getDecimals(),
                priceSettings.getTaxRate(),
                quantity
            );
        } else if (fields[0].getString().equalsIgnoreCase("")) {
            // Blank string in Base Price field clears dependents
            if (fields[2].isActive()) {
                // Edits to the total or per-unit field end up here; with no base price there is
                // nothing to derive, so both are blanked.
                fields[2].setString("");
            }

            if (fields[4].isActive()) {
                fields[4].setString("");
            }
        }

        // Recomputes when the base price was the edit or the base field holds text; with an empty
        // base only the rate and quantity fields are reformatted.
        if (index == 0
            || (index != 0 && !fields[0].getString().equalsIgnoreCase(""))) {
            // Recompute derived fields
            totalPrice = basePrice * (1 + (taxRate / 100));
            unitPrice = totalPrice / quantity;

            // Update UI fields
            if (fields[0].isActive()) {
                // Rewriting the field normalises a typed base price to two decimals; MIDP does not
                // report these programmatic changes to the listener.
                fields[0].setString(formatMoney(basePrice, 10));
            }

            if (fields[2].isActive()) {
                if (totalPrice > fields[2].getLimit()) {
                    fields[2].setString("");
                } else {
                    fields[2].setString(formatMoney(totalPrice, 10));
                }
            }

            if (fields[4].isActive()) {
                fields[4].setString(formatMoney(unitPrice, 10));
            }
        }

        // Format and update tax and quantity fields
        if (fields[1].isActive()) {
            if (index != 1) {
                // Use configured decimal rounding
                fields[1].setString(formatNicely(taxRate, decimals, 10));
            } else {
                // Keep up to eight decimals while the rate is being edited
                fields[1].setString(formatNicely(taxRate, 8, 10));
            }
        }

        if (fields[3].isActive()) {
            fields[3].setString(formatNicely(quantity, 0, 10));
        }

        runtime.gc();
    }

    /**
     * True for negative values, for values above limit, and, when integersOnly, for values whose
     * integer part is 0. A quantity of 0.7 is rejected, while 2.9 passes and is later truncated to
     * 2.
     */
    private static boolean isOutOfRange(
        double value,
        double limit,
        boolean integersOnly
    ) {
        boolean b = false;

        if (integersOnly && (int) value == 0) {
            b = true;
        }

        if (value < 0) {
            b = true;
        }

        if (value > limit) {
            b = true;
        }

        return b;
    }

    /**
     * Maps the changed form item to its index in fields by counting active entries, the same way
     * ConverterForm does, then acts on the text.
     */
    public final void itemStateChanged(Item item) {
        int activeFields;

        // Determine which field's text was changed
        for (int i = 0; i < size(); i++) {
            if (get(i) == item) {
                System.out.println("Item changed at form index i=" + i);
                activeFields = 0;

                for (int j = 0; j < fields.length; j++) {
                    if (fields[j].isActive()) {
                        activeFields++;
                    }

                    // validate and update based on field index
                    if (fields[j].isActive() && (activeFields - 1) == i) {
                        if (fields[j].getString().equals("")) {
                            // An emptied base price is zeroed through applyChange, and the
                            // formatted zeros it writes are then replaced with blanks. An emptied
                            // rate becomes 0 and an emptied quantity 1, and both are saved.
                            if (j == 0) {
                                applyChange(0, 0, 0, 0);

                                // Clear Total and Per Unit fields if base
                                // price is emptied
                                fields[0].setString("");
                                fields[2].setString("");
                                fields[4].setString("");
                            } else if (j == 1) {
                                applyChange(1, 0, 0, 0);
                            } else if (j == 3) {
                                applyChange(3, 0, 0, 1);
                            }
                        } else {
                            try {
                                double inputValue =
                                    Double.valueOf(fields[j].getString().trim())
                                            .doubleValue();

                                switch (j) {
                                    case 0: // Base price field

                                        if (
                                            isOutOfRange(
                                                inputValue,
                                                fields[j].getLimit(),
                                                false
                                            )
                                        ) {
                                            // Total and per-unit are blanked before the throw
                                            // sends control to the shared error handler.
                                            fields[2].setString("");
                                            fields[4].setString("");
                                            throw new NumberFormatException(
                                                "Out of range"
                                            );
                                        }

                                        applyChange(0, inputValue, 0, 0);
                                        break;

                                    case 1: // Tax rate field

                                        if (
                                            isOutOfRange(
                                                inputValue,
                                                fields[j].getLimit(),
                                                false
                                            )
                                        ) {
                                            // Rewrites the rate field with the current rate before
                                            // throwing; the handler then blanks the price fields
                                            // but keeps rate and quantity.
                                            applyChange(1, 0, taxRate, 0);
                                            throw new NumberFormatException(
                                                "Out of range"
                                            );
                                        }

                                        applyChange(1, 0, inputValue, 0);
                                        break;

                                    case 2: // Total price field
                                        // A typed total or per-unit price is not used as input.
                                        // applyChange recomputes both from the base price and
                                        // replaces the edit, or blanks them when the base is
                                        // empty.
                                        applyChange(2, 0, 0, 0);
                                        break;

                                    case 3: // Quantity field

                                        if (
                                            isOutOfRange(
                                                inputValue,
                                                fields[j].getLimit(),
                                                true
                                            )
                                        ) {
                                            // Restores the field to the current quantity and
                                            // recomputes the prices before the error path runs.
                                            applyChange(3, 0, 0, quantity);
                                            throw new NumberFormatException(
                                                "Out of range"
                                            );
                                        }

                                        applyChange(3, 0, 0, inputValue);
                                        break;

                                    case 4: // Price per unit field
                                        applyChange(4, 0, 0, 0);
                                        break;
                                }

                            } catch (NumberFormatException e) {
                                System.out.println(
                                    "Problem: " + e.getMessage()
                                );
                                clearFieldsExcept(j);
                                this.display.setCurrent(errorAlert);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    public final void clear() {
        clearFieldsExcept(-1);
    }

    /**
     * Blanks the active price fields 0, 2 and 4, except field_i; rate and quantity are never
     * cleared here.
     */
    public final void clearFieldsExcept(int field_i) {
        System.out.println("Clearing fields except " + field_i);

        for (int i = 0; i < fields.length; i++) {
            if (
                i != field_i && i != 1 && i != 3
                && fields[i].isActive()
            ) {
                fields[i].setString("");
            }
        }
    }

    /**
     * Rounds to two decimals within 10 characters, then pads so exactly two decimals show: "12"
     * becomes "12.00" and "12.5" becomes "12.50".
     */
    private static String formatMoney(double value, int sigDigits) {
        String numString = formatNicely(value, 2, 10);
        int decimalPtIndex = numString.indexOf(".");

        if (decimalPtIndex == -1) {
            numString = numString + ".00";
        } else if (numString.length() - decimalPtIndex == 2) {
            numString += "0";
        }

        return numString;
    }
}
