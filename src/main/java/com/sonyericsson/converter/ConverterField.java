/*
 * A decimal-only text field that also carries its factor to a shared base unit, an upper limit for
 * its values, and a flag saying whether forms show it.
 */
package com.sonyericsson.converter;

import javax.microedition.lcdui.TextField;

public final class ConverterField extends TextField {
    private boolean active = true;
    /**
     * A value in this field's unit times the factor gives the base unit; ConverterForm divides by
     * it to convert back.
     */
    private double factor;
    private double limit;
    
    public ConverterField(String label, String text, int maxSize,
                          int constraint, boolean active,
                          double factor, double maxFieldValue) {
        super(label, text, maxSize, TextField.DECIMAL);
        
        this.active = active;
        this.factor = factor;
        this.limit = maxFieldValue;
    }
    
    public final double getFactor() {
        return this.factor;
    }
    
    public final double getLimit() {
        return this.limit;
    }
    
    public final boolean isActive() {
        return this.active;
    }
}
