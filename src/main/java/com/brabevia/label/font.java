/*
 * Font settings: a size plus bold, italic and underline as integers.
 */
package com.brabevia.label;

public class font {
    public int FontSize = 3;
    public int Blod = 0;
    public int Italic = 0;
    public int UnderLine = 0;
}
