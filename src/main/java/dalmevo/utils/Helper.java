/*
 * Euclidean distance and bullet flight-time helpers shared by the guns and movement.
 */
package dalmevo.utils;

import java.awt.geom.Point2D;

public class Helper {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    public static double distance(Point2D.Double p1, Point2D.Double p2) {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }
    
    /**
     * Rounds the ticks up for a bullet of speed 20 - 3*power; 100 pixels at power 3 is 100/11 ≈
     * 9.1, so 10 ticks.
     */
    public static double getBulletTravelTime(double distance, double power) {
        return Math.ceil(distance/(20.0-(3.0*power)));
    }

}
