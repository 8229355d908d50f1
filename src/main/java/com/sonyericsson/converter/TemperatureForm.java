package com.sonyericsson.converter;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Item;

public final class TemperatureForm extends ConverterForm {

  public TemperatureForm(String title, ConverterField[] fields, ErrorAlert errorAlert, Display display, int decimals) {
    super(title, fields, errorAlert, display, decimals);
  }

  // The temperature scales are different and may thus not be converted with only
  // a multiplicative conversion factor. The input is first converted to Celsius,
  // and the other scales are calculated from that value.
  // Kelvin and Celsius have the same sized unit, but the zero point is shifted.
  private void updateFields(int fromScale, double c, double f, double k) {

    // fromScale 0 is Celsius, 1 Fahrenheit and 2 Kelvin; only the argument for that scale is read,
    // and the others are ignored.
    if (fromScale == 1) {
      // For example, 212 F gives (212-32)/1.8 = 100 C.
      c = (f-32.0)/1.8;
    }
    else if (fromScale == 2) {
      c = k-273.15;
    }

    double d1 = c;
    // For example, 100 C gives 100*9/5+32 = 212 F.
    double d2 = c*9.0/5.0+32;
    double d3 = c+273.15;

    if (fields[0].isActive()) {
      // Only the upper limit is checked here, because values below absolute zero are rejected
      // before this method is called.
      if (d1 > fields[0].getLimit()) {
        fields[0].setString("");
      }
      else {
        // Format and display the converted value if it is not out of range
        if (fromScale != 0) {
          fields[0].setString(formatNicely(d1,decimals,10));
        }
        else {
          // The field the user typed in is written with 10 decimals, and the other fields use the
          // configured count.
          fields[0].setString(formatNicely(d1,10,10));
        }
      }
    }

    if (fields[1].isActive()) {
      if (d2 > fields[1].getLimit()) {
        fields[1].setString("");
      }
      else {
        if (fromScale != 1) {
          fields[1].setString(formatNicely(d2,decimals,10));
        }
        else {
          fields[1].setString(formatNicely(d2,10,10));
        }
      }
    }

    if (fields[2].isActive()) {
      if (d3 > fields[2].getLimit()) {
        fields[2].setString("");
      }
      else {
        if (fromScale != 2) {
          fields[2].setString(formatNicely(d3,decimals,10));
        }
        else {
          fields[2].setString(formatNicely(d3,10,10));
        }
      }
    }

    runtime.gc();

  } // end updateFields()


  // Returns true if the value in Celsius is below absolute zero,
  // or if the input is higher than the field limit.
  private static boolean isOutOfRange(double input, double celsius, double limit) {
    boolean isOutOfRange = false;
    // Exactly -273.15 is still accepted.
    if (celsius < -273.15) isOutOfRange = true;
    if (input > limit) isOutOfRange = true;
    return isOutOfRange;
  }


  public final void itemStateChanged(Item item) {
    double in;
    for (int i = 0; i < size(); i++) {
      if (get(i) == item) {
        System.out.println("Item changed at form index i="+i);
        int j = 0;
        for (int k = 0; k < fields.length; k++) {
          if (fields[k].isActive()) j++;
          // The form holds only active fields, so the i-th form item is the field where the count
          // of active fields first reaches i+1.
          if (j-1 == i) {

            // We have found the index of the field in ConverterField[] that
            // has been changed. Now update all fields.
            if (fields[k].getString().equals("")) {
              // Empty input clears the form instead of being parsed.
              clear();
            }
            else {
              try {
                // Parse the input to a double value, removing any blank spaces
                in = Double.valueOf(fields[k].getString().trim()).doubleValue();

                // Check for absolute zero as well as max value
                switch (k) {
                  case 0:
                    if (isOutOfRange(in,in,fields[k].getLimit())) {
                      // Out-of-range input follows the same path as unparsable input: the other
                      // fields are cleared and the error alert is shown.
                      throw new NumberFormatException("Out of range");
                    }
                    updateFields(k,in,0,0);
                    break;
                  case 1:
                    // For example, -500 F is about -295.56 C, which is below absolute zero, so it
                    // is rejected.
                    if (isOutOfRange(in,(in-32.0)/1.8,fields[k].getLimit())) {
                      throw new NumberFormatException("Out of range");
                    }
                    updateFields(k,0,in,0);
                    break;
                  case 2:
                    if (isOutOfRange(in,in-273.15,fields[k].getLimit())) {
                      throw new NumberFormatException("Out of range");
                    }
                    updateFields(k,0,0,in);
                    break;
                }
                break;
              }
              catch (NumberFormatException nfe) {
                System.out.println("Problem: "+nfe.getMessage());
                clearFieldsExcept(k);
                display.setCurrent(errorAlert);
                break;
              }
            } // end else input is not an empty string
          } // end if j-1 == i, i.e. found correct index
        } // end for(k ...
      } // end if(get ....
    } // end for(int i...
  } // end itemStateChanged()

} // end TemperatureForm
