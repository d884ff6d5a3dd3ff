/*
 * A mutable integer rectangle with an origin and a size, built through CGRectMake and compared
 * field by field.
 */
package com.meltetra.qlibads.util;

public class CGRect {
    public static final CGRect RectZero = CGRectMake(0, 0, 0, 0);

    public int x;
    public int y;
    public int width;
    public int height;

    public static CGRect CGRectMake(int x, int y, int width, int height) {
        CGRect rect = new CGRect();
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    /**
     * Both arguments must be non-null; two distinct objects with equal fields compare equal.
     */
    public static boolean EqualToRect(CGRect a, CGRect b) {
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }
}
