package com.sonyericsson.converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceListReader {
    private InputStream inptStr = null;

    private InputStreamReader inptSR;

    private StringBuffer buf;
    private int lineIndex;

    private int readChar;
    private boolean eof = false;
    private boolean comment = false;
    public String[] list = new String[62];

    // Indices of entries in list
    public int entry1 = 1;
    public int entry2 = 2;
    public int entry3 = 3;
    public int entry4 = 4;
    public int entry34 = 34;
    public int entry54 = 54;
    public int entry56 = 56;
    public int entry6 = 6;
    public int entry7 = 7;
    public int entry8 = 8;
    public int entry31 = 31;
    public int entry32 = 32;
    public int entry33 = 33;
    public int entry9 = 9;
    public int entry10 = 10;
    public int entry11 = 11;
    public int entry13 = 13;
    public int entry35 = 35;
    public int entry12 = 12;
    public int entry14 = 14;
    public int entry15 = 15;
    public int entry16 = 16;
    public int entry17 = 17;
    public int entry36 = 36;
    public int entry37 = 37;
    public int entry38 = 38;
    public int entry39 = 39;
    public int entry40 = 40;
    public int entry18 = 18;
    public int entry19 = 19;
    public int entry41 = 41;
    public int entry46 = 46;
    public int entry47 = 47;
    public int entry48 = 48;
    public int entry49 = 49;
    public int entry50 = 50;
    public int entry51 = 51;
    public int entry52 = 52;
    public int entry53 = 53;
    public int entry57 = 57;
    public int entry58 = 58;
    public int entry59 = 59;
    public int entry60 = 60;
    public int entry61 = 61;
    public int entry22 = 22;
    public int entry23 = 23;
    public int entry25 = 25;
    public int entry42 = 42;
    public int entry43 = 43;
    public int entry44 = 44;
    public int entry55 = 55;

    public ResourceListReader(String resourceName)
        throws IOException {
        load(resourceName);
    }

    // Reads the non-empty lines of a UTF-8 resource into list, skipping
    // everything after a '#' on each line
    public final void load(String resourceName) throws IOException {
        this.inptStr = null;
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

            while (this.readChar != 10) {
                if (this.readChar == -1) {
                    this.eof = true;
                    break;
                }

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

            if ((this.buf.length() == 0) && (!this.eof)) {
                this.readChar = this.inptSR.read();
            } else {
                if ((this.buf.length() == 0) && (this.eof)) {
                    break;
                }

                this.lineIndex++;
                this.list[(this.lineIndex - 1)] = this.buf.toString();

                this.buf.setLength(0);
                this.readChar = this.inptSR.read();

                if (this.eof) {
                    break;
                }
            }
        }

        this.inptSR.close();
    }

    public ResourceListReader() {
    }
}
