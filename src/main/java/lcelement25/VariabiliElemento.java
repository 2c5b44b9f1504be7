/*
 * Holds an element's number and text, starting at 0 and the empty string, both read and set
 * through plain accessors.
 */
package lcelement25;

/**
 * The values of an element: a number and a text.
 */
public class VariabiliElemento
{

    private double numericValue = 0;
    private String stringValue = "";

    public double getNumericValue()
    {
        return numericValue;
    }

    public void setNumericValue(double numericValue)
    {
        this.numericValue = numericValue;
    }

    public String getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(String stringValue)
    {
        this.stringValue = stringValue;
    }

}
