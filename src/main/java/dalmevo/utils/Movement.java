/*
 * Base for movement strategies. Subclasses override run and the notify hooks, which do nothing
 * here, and steer with moveTo. moveTo remembers the target so paint can draw a line to it.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;

public abstract class Movement {
    AdvancedRobot r;
    Enemy e;
    double[] movement = new double[2];

    public Movement(AdvancedRobot r) {
        this.r = r;
    }

    public void run() {
        
    }

    public void notifyEnemyFired(double power) {
        
    }

    public void notifyHit() {
        
    }

    public void updateEnemy(Enemy e) {
        this.e = e;
    }

    /**
     * Turns by the heading difference wrapped to [-π, π] and sets the full straight-line distance
     * ahead, so the robot drives while it turns towards the point.
     */
    protected void moveTo(double x, double y) {
        movement[0] = x;
        movement[1] = y;
        double absolute = Math.atan2(x-r.getX(),y-r.getY());
        double turn = absolute-r.getHeadingRadians();
        r.setTurnRightRadians(Math.atan2(Math.sin(turn), Math.cos(turn)));
        double distance = Helper.distance(x, y, r.getX(), r.getY());
        r.setAhead(distance);
    }

    protected void moveTo(double[] pos) {
        // Arrays of any other length are ignored, leaving the earlier movement orders in place.
        if(pos.length == 2) {
            moveTo(pos[0], pos[1]);
        }
    }

    public void paint(Graphics2D g) {
        g.setColor(Color.RED);
        g.drawLine((int)r.getX(), (int)r.getY(), 
                (int)movement[0], (int)movement[1]);
    }
}
