/*
 * Keeps a set of unit fields in step, so a value typed into one field is converted through a
 * shared base unit and written into every other field. The constructor appends only the active
 * fields, derives an input ceiling from their factors and limits, and registers the form as its
 * own listener. itemStateChanged maps the edited item back to its field and checks the text. It
 * then either calls fillFields, or clears the other fields and shows the error alert. formatNicely
 * turns doubles into plain, rounded text of capped length, and subclasses use it too.
 */
package com.sonyericsson.converter;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class ConverterForm
    extends Form implements ItemStateListener {
    Display display;
    ErrorAlert errorAlert;
    int decimals;

    /**
     * Count of active fields, equal to the items appended to the form; itemStateChanged uses it as
     * the range of form indices.
     */
    private int fieldCount = 0;
    private double maxInput;
    ConverterField[] fields;

    Runtime runtime;
    
    public ConverterForm(String title,
                         ConverterField[] fields,
                         ErrorAlert a,
                         Display d,
                         int numDecimalDigits_n) {
        super(title);
        
        System.out.println("Beginning of class ConverterForm");
        this.fields = fields;

        double largFactor = 0;
        double nextLargFactor = 0;
        double largMaxFieldValue = 0;
        
        this.errorAlert = a;
        
        System.out.println("ConverterForm: Appending fields to " + title);

        // Tracks the largest and second-largest factor among active fields and the limit of the
        // largest-factor field. Factors 1, 0.01 and 1000 in that order end with 1000, then 1, and
        // the third field's limit.
        for (int j = 0; j < fields.length; j++) {
            if (fields[j].isActive()) {
                append(fields[j]);
                
                if (fields[j].getFactor() > largFactor) {
                    nextLargFactor = largFactor;
                    largFactor = fields[j].getFactor();
                    largMaxFieldValue = fields[j].getLimit();
                } else if (fields[j].getFactor() > nextLargFactor) {
                    nextLargFactor = fields[j].getFactor();
                }
                
                this.fieldCount++;
            }
        }

        System.out.println("Highest allowed so far: " + largFactor);
        System.out.println("Next to highest allowed so far: " + nextLargFactor);
        System.out.println("MaxFieldValue of Highest allowed field: "
                           + largMaxFieldValue + "\n");
        
        this.display = d;
        this.decimals = numDecimalDigits_n;

        // Ceiling for an entry converted to the base unit: the second-largest factor times the
        // largest-factor field's limit. In the example above that is 1 × the third field's limit.
        this.maxInput = (nextLargFactor * largMaxFieldValue);
        
        System.out.println("Maximum medianunit input in form " + title
                           + " is " + maxInput);
        this.runtime = Runtime.getRuntime();
        setItemStateListener(this);
    }
    
    public void clear() {
        clearFieldsExcept(-1);
    }
    
    /**
     * i indexes fields, not the form; the field at i keeps its text so it can be corrected, and
     * inactive entries are skipped.
     */
    public void clearFieldsExcept(int i) {
        System.out.println("Clearing fields except " + i);
        
        for (int k = 0; k < this.fields.length; k++) {
            if (k != i && this.fields[k].isActive()) {
                this.fields[k].setString("");
            }
        }
    }

    /**
     * Every other field gets medianUnits divided by its factor (1500 over factor 1000 gives 1.5),
     * written with this.decimals places in at most 12 characters. It is left blank when the result
     * reaches that field's limit. The edited field is reformatted from enteredValue with up to 10
     * decimals. MIDP does not notify the listener of these setString calls, so this does not
     * recurse.
     */
    private void fillFields(int changedField_i, double enteredValue,
                            double medianUnits, int numDecimalDigits_n) {
        double dbuffer;

        System.out.println("Filling form based on change in field "
                           + changedField_i
                           + "  medianUnits = " + medianUnits
                           + " (numDec = " + numDecimalDigits_n + ")");
        
        for (int k = 0; k < this.fields.length; k++) {
            dbuffer = medianUnits / this.fields[k].getFactor();
            
            if (k != changedField_i && dbuffer < this.fields[k].getLimit()) {
                this.fields[k].setString(formatNicely(dbuffer, this.decimals,
                                                      12));
            } else if (k == changedField_i) {
                System.out.println("Formatting input field (" + changedField_i
                                   + ")");
                this.fields[k].setString(formatNicely(enteredValue, 10, 12));
            } else {
                this.fields[k].setString("");
            }
        }
        
        this.runtime.gc();
    }

    /**
     * Adds one in the last place when roundCheckDigit_i is 5 or more, carrying left through 9s by
     * recursion; passing 9 as the check digit forces the carry. For example ("34",5) gives "35",
     * ("129",7) gives "13"+"0" = "130", and ("99",6) gives "+0". A leading "+" means the carry ran
     * off the front. Below 5 the string comes back unchanged.
     */
    private static String incrementLastDigit(String value_s,
                                             int roundCheckDigit_i) {
        String s;
        
        if (roundCheckDigit_i >= 5) {
            int i = Integer.parseInt(value_s.substring(value_s.length() - 1));
            
            if (i < 9) {
                s = value_s.substring(0, value_s.length() - 1);
                return s + String.valueOf(i + 1);
            }
            
            if (value_s.length() > 1) {
                s = value_s.substring(0, value_s.length() - 1);
                
                return incrementLastDigit(s, i) + "0";
            }
            
            return "+";
        }
        
        return value_s;
    }

    /**
     * Returns d as plain decimal text, rounded half up to numDecimalDigits_n places, without
     * trailing zeros, and cut to maxChars_n characters. If the integer part alone is longer than
     * maxChars_n, an error message is returned instead of a number.
     */
    public static String formatNicely(double d, int numDecimalDigits_n,
                                      int maxChars_n) {
        String fullstring = String.valueOf(d);

        // Double's text form uses E notation for magnitudes of 10^7 and above or below 10^-3. This
        // branch rebuilds plain text from the mantissa digits and the exponent.
        if (fullstring.indexOf("E") > 0) {
            /* Convert number in scientific
             * notation to normal format */
            
            int exponent = Integer.parseInt(fullstring.substring(
                fullstring.indexOf("E") + 1));
            
            String digits = fullstring.substring(0, fullstring.indexOf("."))
                         + fullstring.substring(fullstring.indexOf(".") + 1,
                             fullstring.indexOf("E"));
                             
            // The point moves exponent+1 digits into the mantissa, padding with zeros when there
            // are too few. For example 1.5E7 has digits "15", padded to "15000000", giving
            // "15000000.0".
            if (exponent >= 7) {
                if (digits.length() <= exponent) {
                    while (digits.length() <= exponent) {
                        digits += "0";
                    }
                    
                    fullstring = digits + ".0";
                } else {
                    fullstring = digits.substring(0, exponent + 1)
                                 + "." + digits.substring(exponent + 1);
                }
            } else if (exponent <= -3) {
                // The sign is split off the digits, and exponent e puts -e-1 zeros after "0.". For
                // example 1.5E-4 gives digits "15", three zeros, and "0.00015".
                String sign = (d < 0) ? "-" : "";
                digits = digits.substring(sign.length());
                for (int i = exponent; i < -1; i++) {
                    digits = "0" + digits;
                }
                
                fullstring = sign + "0." + digits;
            }
        }

        String intPart = fullstring.substring(0, fullstring.indexOf("."));
        String fracPart = fullstring.substring(fullstring.indexOf(".") + 1);
        
        System.out.println("FormatNicely " + numDecimalDigits_n
                           + "  d = " + d + " fullstring = " + fullstring
                           + " " + intPart + " . " + fracPart);
        
        // Rounds on the first dropped digit. 2.3456 to 2 places keeps "34", sees 5 and gives "35".
        // For 9.996 the carry runs off the fraction ("+0"), so the fraction becomes "0" and the
        // integer part moves one away from zero, to 10.
        if (fracPart.length() > numDecimalDigits_n) {
            int lastNumDigit = Integer.parseInt(
                fracPart.substring(numDecimalDigits_n, numDecimalDigits_n + 1));
            fracPart = fracPart.substring(0, numDecimalDigits_n);
            fracPart = incrementLastDigit(fracPart, lastNumDigit);
            
            if (fracPart.startsWith("+")) {
                fracPart = "0";
                int digits = Integer.parseInt(intPart)
                             + (intPart.startsWith("-") ? -1 : 1);
                intPart = String.valueOf(digits);
            }
        }

        String number = joinNumberParts(intPart, fracPart);
        // Only an integer part that fits is accepted. The joined text is then cut from the right
        // without further rounding, so "1234567.891" at 10 characters gives "1234567.89", and a
        // trailing point left by the cut is removed.
        if (intPart.length() <= maxChars_n) {
            String shortened = number;
            while (shortened.length() > maxChars_n) {
                shortened = shortened.substring(
                    0, shortened.length() - 1);
            }
            if (shortened.endsWith(".")) {
                shortened = shortened.substring(
                    0, shortened.length() - 1);
            }
            System.out.println("   " + shortened);
            return shortened;
        }
        return "Error: integer part of " + number
               + " longer than maxChars (" + maxChars_n + ")";
    }

    /**
     * Drops a leading "+", leading zeros (keeping one digit) and trailing fraction zeros, and
     * omits the point when no fraction is left. For example ("007","500") gives "7.5" and
     * ("3","0") gives "3".
     */
    private static String joinNumberParts(String intPart_s,
                                          String fracPart_s) {
        String sb = intPart_s;
        String frPart = fracPart_s;

        if (sb.startsWith("+") && sb.length() > 1) {
            sb = sb.substring(1, sb.length());
        }
        while (sb.startsWith("0") && sb.length() > 1) {
            sb = sb.substring(1, sb.length());
        }

        while (frPart.endsWith("0")) {
            frPart = frPart.substring(0, frPart.length() - 1);
        }
        if (frPart.length() == 0) {
            return sb;
        }
        return sb + "." + frPart;
    }

    /**
     * Finds the form index i of the changed item, then counts active fields until the i-th one,
     * which is the edited field k. Empty text clears every field. Out-of-range values (below 0,
     * above the field's limit, or converting to maxInput or more) are thrown as
     * NumberFormatException. They then share the parse-error path, which blanks the other fields
     * and shows the alert.
     */
    public void itemStateChanged(Item item) {
        for (int i = 0; i < this.fieldCount; i++) {
            if (get(i) == item) {
                int fieldCount_i = 0;
                for (int k = 0; k < this.fields.length; k++) {
                    if (this.fields[k].isActive()) {
                        fieldCount_i++;
                    }
                    
                    // validate and update based on field index
                    if ((fieldCount_i - 1) == i) {
                        System.out.println("  Text in field is "
                                           + this.fields[k].getString());
                        
                        if (this.fields[k].getString().equals("")) {
                            clear();
                        } else {
                            try {
                                double inputValue =
                                    Double.valueOf(
                                        this.fields[k].getString().trim()
                                    ).doubleValue();
                                    
                                double limitValue;
                                boolean out_of_bounds = false;
                                
                                limitValue = this.fields[k].getLimit();
                                
                                if (inputValue < 0) {
                                    out_of_bounds = true;
                                }
                                
                                if (inputValue > limitValue) {
                                    out_of_bounds = true;
                                }
                                
                                if (out_of_bounds) {
                                    throw new NumberFormatException(
                                        "Invalid input"
                                    );
                                }
                                
                                // Converts to the base unit; 2 in a field with factor 1000 gives
                                // 2000, which must stay below maxInput.
                                double inputTemp =
                                    inputValue * this.fields[k].getFactor();
                                
                                if (inputTemp < this.maxInput) {
                                    fillFields(k, inputValue, inputTemp,
                                               this.decimals);
                                } else {
                                    throw new NumberFormatException(
                                        "Invalid input"
                                    );
                                }
                            } catch (NumberFormatException e) {
                                clearFieldsExcept(k);
                                this.display.setCurrent(this.errorAlert);
                            }
                        }
                        
                        break;
                    }
                }
            }
        }
    }
}
