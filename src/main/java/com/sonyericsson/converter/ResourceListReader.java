package com.sonyericsson.converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads a UTF-8 text resource into lines. The public ints are positions of particular entries in
 * that array.
 */
public final class ResourceListReader {
    private InputStream inptStr = null;

    private InputStreamReader inptSR;

    private StringBuffer buf;
    private int lineIndex;

    private int readChar;
    private boolean eof = false;
    private boolean comment = false;
    /**
     * Holds at most 62 entries. A resource with more lines that have content throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] lines = new String[62];

    // Indices of entries in list
    public int distanceTitle = 1;
    public int volumeTitle = 2;
    public int weightTitle = 3;
    public int temperatureTitle = 4;
    public int speedTitle = 34;
    public int areaTitle = 54;
    public int miscTitle = 56;
    public int meterLabel = 6;
    public int inchLabel = 7;
    public int footLabel = 8;
    public int yardLabel = 31;
    public int mileLabel = 32;
    public int kilometerLabel = 33;
    public int literLabel = 9;
    public int deciliterLabel = 10;
    public int fluidOunceLabel = 11;
    public int quartLabel = 13;
    public int gallonLabel = 35;
    public int cupLabel = 12;
    public int kilogramLabel = 14;
    public int gramLabel = 15;
    public int poundLabel = 16;
    public int ounceLabel = 17;
    public int stoneLabel = 36;
    public int metersPerSecondLabel = 37;
    public int knotLabel = 38;
    public int milesPerHourLabel = 39;
    public int kilometersPerHourLabel = 40;
    public int firstTemperatureLabel = 18;
    public int secondTemperatureLabel = 19;
    public int thirdTemperatureLabel = 41;
    public int squareCentimeterLabel = 46;
    public int squareInchLabel = 47;
    public int squareFootLabel = 48;
    public int squareMeterLabel = 49;
    public int acreLabel = 50;
    public int hectareLabel = 51;
    public int squareKilometerLabel = 52;
    public int squareMileLabel = 53;
    public int firstMiscLabel = 57;
    public int secondMiscLabel = 58;
    public int thirdMiscLabel = 59;
    public int fourthMiscLabel = 60;
    public int fifthMiscLabel = 61;
    public int openLabel = 22;
    public int backLabel = 23;
    public int exitLabel = 25;
    public int languageLabel = 42;
    public int unitLabel = 43;
    public int alertTitle = 44;
    public int alertMessage = 55;

    public ResourceListReader(String resourceName)
        throws IOException {
        load(resourceName);
    }

    // Reads the non-empty lines of a UTF-8 resource into list, skipping
    // everything after a '#' on each line
    public final void load(String resourceName) throws IOException {
        this.inptStr = getClass().getResourceAsStream(resourceName);

        if (this.inptStr == null) {
            System.out.println("Couldn't find " + resourceName);
        }

        this.inptSR = new InputStreamReader(this.inptStr, "UTF-8");
        this.lineIndex = 0;
        this.buf = new StringBuffer(90);

        try {
            this.readChar = this.inptSR.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.eof = false;

        while (!this.eof) {
            this.comment = false;

            // 10 is '\n'. A '\r' before it is not stripped and stays in the line.
            while (this.readChar != 10) {
                if (this.readChar == -1) {
                    this.eof = true;
                    break;
                }

                // Nothing from '#' to the end of the line is kept. The flag resets on each new
                // line.
                if ((char) this.readChar == '#') {
                    this.comment = true;
                }

                if (!this.comment) {
                    this.buf.append((char) this.readChar);
                    this.readChar = this.inptSR.read();
                } else {
                    this.readChar = this.inptSR.read();
                }
            }

            // Empty and comment-only lines take no slot, so the n-th line with content is stored
            // at lines[n-1].
            if ((this.buf.length() == 0) && (!this.eof)) {
                this.readChar = this.inptSR.read();
            } else {
                // A last line without a newline is still stored.
                if ((this.buf.length() == 0) && (this.eof)) {
                    break;
                }

                this.lineIndex++;
                this.lines[(this.lineIndex - 1)] = this.buf.toString();

                this.buf.setLength(0);
                this.readChar = this.inptSR.read();

                if (this.eof) {
                    break;
                }
            }
        }

        this.inptSR.close();
    }

    /**
     * Leaves every entry of lines null.
     */
    public ResourceListReader() {
    }
}
