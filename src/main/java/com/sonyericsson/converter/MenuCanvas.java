/*
 * Draws a seven-row menu of icons and labels, lets the user move a highlight through it, and opens
 * the chosen group on the MIDlet. Key presses change the selection, start a slide animation and
 * repaint. A background thread running run steps scrollIndex through the offset table with a
 * repaint every 40 ms, so paint shows the selector sliding into its row. The thread waits on the
 * canvas while idle, and startScroll wakes it with notify. setLabels must supply the label strings
 * before the first paint, because paint draws them directly.
 */
package com.sonyericsson.converter;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas
    extends Canvas implements Runnable {
    /**
     * Cast in the constructor, so the MIDlet passed in must be a Converter.
     */
    private Converter midlet;

    private String currentLabel;

    private Image highlightImage;
    private Image menuImage;
    private Image lengthIcon;
    private Image lengthIconHover;
    private Image volumeIcon;
    private Image volumeIconHover;
    private Image weightIcon;
    private Image weightIconHover;
    private Image tempIcon;
    private Image tempIconHover;
    private Image speedIcon;
    private Image speedIconHover;
    private Image areaIcon;
    private Image areaIconHover;
    private Image tipIcon;
    private Image tipIconHover;

    /**
     * The selected row is 1-based, from 1 to itemCount, once set through setSelected; it starts at
     * 0.
     */
    private int selected;
    private Image selectorImage;
    private int itemCount = 7;

    /**
     * Device key codes for the FIRE, UP and DOWN game actions, looked up once in the constructor.
     */
    private int selectKey;
    private int upKey;
    private int downKey;

    private String lengthLabel;
    private String volumeLabel;
    private String weightLabel;
    private String tempLabel;
    private String speedLabel;
    private String areaLabel;
    private String tipLabel;

    /**
     * Animation state shared by key handling and the animation thread. scrollIndex runs from 0 to
     * the last offset, and scrollUp picks the side the selector slides in from.
     */
    private boolean animating = false;
    private boolean scrollUp = true;
    private int scrollIndex = 0;
    Thread thread;
    private int[] scrollOffsets = ConverterConstants.scrollOffsets;

    public MenuCanvas(MIDlet m) {
        this.midlet = (Converter) m;
        this.selectKey = getKeyCode(Canvas.FIRE);

        this.upKey = getKeyCode(Canvas.UP);
        this.downKey = getKeyCode(Canvas.DOWN);

        try {
            this.menuImage = Image.createImage("/icons/mnuMain.png");
            this.lengthIcon = Image.createImage("/icons/btnLength.png");
            this.lengthIconHover = Image.createImage(
                "/icons/btnLengthH.png"
            );
            this.volumeIcon = Image.createImage("/icons/btnVolume.png");
            this.volumeIconHover = Image.createImage(
                "/icons/btnVolumeH.png"
            );
            this.weightIcon = Image.createImage("/icons/btnWeight.png");
            this.weightIconHover = Image.createImage(
                "/icons/btnWeightH.png"
            );
            this.tempIcon = Image.createImage("/icons/btnTemp.png");
            this.tempIconHover = Image.createImage("/icons/btnTempH.png");
            this.speedIcon = Image.createImage("/icons/btnSpeed.png");
            this.speedIconHover = Image.createImage(
                "/icons/btnSpeedH.png"
            );
            this.areaIcon = Image.createImage("/icons/btnArea.png");
            this.areaIconHover = Image.createImage("/icons/btnAreaH.png");
            this.tipIcon = Image.createImage("/icons/btnTip.png");
            this.tipIconHover = Image.createImage("/icons/btnTipH.png");
            this.selectorImage = Image.createImage("/icons/selector.png");

        } catch (IOException e) {
        }

        // Starting at the last offset draws the selector at rest in its row until a scroll begins.
        this.scrollIndex = (scrollOffsets.length - 1);

        // The thread is created but not started here; run animates only once it has been started.
        this.thread = new Thread(this);
    }

    final void setLabels(String length, String volume, String weight,
                         String temp, String speed, String area, String tip) {
        this.lengthLabel = length;
        this.volumeLabel = volume;
        this.weightLabel = weight;
        this.tempLabel = temp;
        this.speedLabel = speed;
        this.areaLabel = area;
        this.tipLabel = tip;
    }

    protected final void paint(Graphics g) {
        // Row index 0–6 from the 1-based selection; rows are 36 pixels apart, and the first row is
        // centred at y=30.
        int index = (this.selected - 1);
        // Labels are anchored at their bottom this far below a row's centre, which centres the
        // text on the row.
        int textAdjust = (ConverterConstants.systemFont.getHeight() /
            2);

        g.drawImage(this.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The selector sits offsets[scrollIndex] − 36 away from its row. Moving up it starts below
        // the row: at index 2 and scrollIndex 0 it is at 30+72−10+36 = 128, and it climbs to 102
        // at the last step. Moving down mirrors this from above.
        if (this.scrollUp) {
            g.drawImage(this.selectorImage, 5,
                30 + (index * 36) -
                    this.scrollOffsets[this.scrollIndex] +
                    this.scrollOffsets[(this.scrollOffsets.length - 1)],
                    Graphics.VCENTER | Graphics.LEFT);
        } else {
            g.drawImage(this.selectorImage, 5,
                30 + (index * 36) +
                    this.scrollOffsets[this.scrollIndex] -
                        this.scrollOffsets[(this.scrollOffsets.length - 1)],
                    Graphics.VCENTER | Graphics.LEFT);
        }

        g.setColor(0);
        g.setFont(ConverterConstants.systemFont);

        /* Left-column icons */
        g.drawImage(this.lengthIcon, 30, 30,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.volumeIcon, 30, 66,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.weightIcon, 30, 102,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.tempIcon, 30, 138,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.speedIcon, 30, 174,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.areaIcon, 30, 210,
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.tipIcon, 30, 246,
            Graphics.HCENTER | Graphics.VCENTER);

        /* Right-column labels */
        g.setColor(4473924);
        g.drawString(this.lengthLabel, 65, 30 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.volumeLabel, 65, 66 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.weightLabel, 65, 102 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.tempLabel, 65, 138 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.speedLabel, 65, 174 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.areaLabel, 65, 210 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.tipLabel, 65, 246 + textAdjust,
            Graphics.BOTTOM | Graphics.LEFT);

        /* Label and icon for selected menu item */
        switch (index) {
            case 0:
                this.currentLabel = this.lengthLabel;
                this.highlightImage = this.lengthIconHover;
                break;
            case 1:
                this.currentLabel = this.volumeLabel;
                this.highlightImage = this.volumeIconHover;
                break;
            case 2:
                this.currentLabel = this.weightLabel;
                this.highlightImage = this.weightIconHover;
                break;
            case 3:
                this.currentLabel = this.tempLabel;
                this.highlightImage = this.tempIconHover;
                break;
            case 4:
                this.currentLabel = this.speedLabel;
                this.highlightImage = this.speedIconHover;
                break;
            case 5:
                this.currentLabel = this.areaLabel;
                this.highlightImage = this.areaIconHover;
                break;
            case 6:
                this.currentLabel = this.tipLabel;
                this.highlightImage = this.tipIconHover;
                break;
        }

        // Redraws the selected row, chosen by the switch above, with its hover icon and its label
        // in black, over the plain version drawn earlier.
        g.setColor(0);
        g.drawImage(this.highlightImage, 30, 30 + (index * 36),
            Graphics.HCENTER | Graphics.VCENTER);
        g.drawString(this.currentLabel, 65,
            30 + (index * 36) + textAdjust, Graphics.BOTTOM | Graphics.LEFT);
    }

    protected final void keyPressed(int keyCode) {
        // FIRE opens the group for the current selection. Up and down change selected in place and
        // setSelected wraps it, so up from 1 gives 0, which becomes 7. Number keys 1–7 jump
        // straight to a row without animating.
        if (keyCode == this.selectKey) {
            this.midlet.showGroup(this.selected);
        } else {
            if (keyCode == this.upKey) {
                setSelected(--this.selected);
                startScroll(true);
            } else if (keyCode == this.downKey) {
                setSelected(++this.selected);
                startScroll(false);
            } else if (keyCode == Canvas.KEY_NUM1) {
                setSelected(1);
            } else if (keyCode == Canvas.KEY_NUM2) {
                setSelected(2);
            } else if (keyCode == Canvas.KEY_NUM3) {
                setSelected(3);
            } else if (keyCode == Canvas.KEY_NUM4) {
                setSelected(4);
            } else if (keyCode == Canvas.KEY_NUM5) {
                setSelected(5);
            } else if (keyCode == Canvas.KEY_NUM6) {
                setSelected(6);
            } else if (keyCode == Canvas.KEY_NUM7) {
                setSelected(7);
            }
        }

        repaint();
        System.gc();
    }

    protected final void keyReleased(int keyCode) {
        // Releasing key code -11 asks for group 8, outside the seven menu rows.
        if (keyCode == -11) {
            this.midlet.showGroup(8);
        }
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * Wraps values outside 1..itemCount: 8 becomes 1 and 0 becomes 7.
     */
    public final void setSelected(int selection) {
        if (selection > this.itemCount) {
            this.selected = 1;
            return;
        }

        if (selection < 1) {
            this.selected = this.itemCount;
            return;
        }

        this.selected = selection;
    }

    /**
     * While animating, each pass advances scrollIndex one step with a repaint and sleeps 40 ms,
     * until the last offset clears animating. Six steps from 0 make a slide of about 240 ms. When
     * idle the loop waits on this canvas until startScroll notifies it.
     */
    public final void run() {
        while (true) {
            if (this.animating) {
                if (this.scrollIndex < this.scrollOffsets.length - 1) {
                    this.scrollIndex++;
                    repaint();

                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.animating = false;
                }

            } else {
                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The slide state is set before notify, so the woken loop sees an active animation that starts
     * from the first offset.
     */
    private void startScroll(boolean up) {
        this.scrollIndex = 0;
        this.animating = true;
        this.scrollUp = up;
        synchronized (this) {
            notify();
        }
    }

    /**
     * showNotify sets animating, so a loop that is not waiting carries on the slide. hideNotify
     * clears it, which sends run back to waiting on its next pass.
     */
    protected final void showNotify() {
        this.animating = true;
    }

    protected final void hideNotify() {
        this.animating = false;
    }
}
