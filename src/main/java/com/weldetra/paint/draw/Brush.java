/*
 * Holds one brush definition: a name, a swatch color, a draw mode string, a draw color and a size.
 * All of them are set through the full constructor or the setters, and the no-argument constructor
 * leaves the ints at zero and the strings null.
 */
package com.weldetra.paint.draw;

public class Brush {

    private String name;
    private int color;
    private String drawMode;
    private int drawColor;
    /**
     * BrushesParser stores 12 here when the size attribute is missing or empty.
     */
    private int size;

    public Brush() {
    }

    public Brush(String name, int color, String drawMode, int drawColor, int size) {
        this.name = name;
        this.color = color;
        this.drawMode = drawMode;
        this.drawColor = drawColor;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public String getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(String drawMode) {
        this.drawMode = drawMode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
