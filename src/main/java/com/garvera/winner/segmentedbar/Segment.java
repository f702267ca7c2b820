/*
 * Holds one segment of a segmented bar: a name, description text, a colour, optional extra data
 * and a min/max range. The description and extra-data setters return the same instance so calls
 * can be chained after construction.
 */
package com.garvera.winner.segmentedbar;

/**
 * Model Dao class for Segments
 */
public class Segment
{
    private String descriptionText;
    private int color;
    /**
     * -1 is the initial value of both bounds, and the code shown has no setter that changes it.
     */
    private float minValue = -1f;
    private float maxValue = -1f;
    private String name;
    private String extraData;
    /**
     * Sets only the name, description and colour. The bounds keep -1 and extraData stays null
     * until setExtraData is called.
     */
    public Segment(String name,String descriptionText , int color)
    {
        this.name = name;
        this.descriptionText = descriptionText;
        this.color = color;
    }

    public String getDescriptionText()
    {
        return descriptionText;
    }

    public int getColor()
    {
        return color;
    }

    public float getMinValue()
    {
        return minValue;
    }

    public float getMaxValue()
    {
        return maxValue;
    }

    /**
     * Returns this, so a call such as new Segment(n, d, c).setExtraData(x) builds and configures
     * the segment in one expression.
     */
    public Segment setDescriptionText(String descriptionText)
    {
        this.descriptionText = descriptionText;
        return this;
    }

    public String getExtraData() {
        return extraData;
    }

    public Segment setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    @Override
    public String toString()
    {
        // Includes the description, colour and bounds, but leaves out name and extraData.
        return "Segment{" +
                "descriptionText='" + descriptionText + '\'' +
                ", color=" + color +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }
}
